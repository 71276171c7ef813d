/*
 * Loads a binary animation file of tiles, frames and actions. It paints the current frame's tiles
 * from one sprite sheet or from per-tile images, and steps through an action's frame sequence tick
 * by tick. Parsed data and images are kept in ResManager's static tables, keyed by file or image
 * name, and shared by every instance that loads the same name; the constructor calls ResManager's
 * count methods on load and Release calls them again. Callers choose an action, either directly or
 * as state plus turn, call Update once per tick and call DrawAnimation to paint. Query methods
 * read frame bounds, collision boxes and reference points from the same packed short rows.
 */
package com.galvafen.arpgengine;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.io.InputStream;

public class AniManager {
	/**
	 * Parsed contents of one animation file, stored in ResManager.m_AniDatatable so later
	 * instances built from the same file name reuse these arrays instead of reading the file
	 * again.
	 */
	private class Data {
		public Data() {
		}

		/**
		 * Four shorts per tile giving source x, source y, width and height on the sheet; tile i
		 * starts at index i * 4.
		 */
		short m_TileData[] = null;
		/**
		 * One row per frame: an 8-slot header, then 4-slot tile records, 5-slot collision records
		 * and 3-slot reference records. The header holds row length, tile count, collision count,
		 * reference count, top, bottom, left and right.
		 */
		short m_FrameData[][] = null;
		/**
		 * One row per action: row length, step count, delay byte, transform, then one (frame
		 * index, delay) pair per step.
		 */
		short m_Action[][] = null;
	}

	/**
	 * Slot indexes into a frame row header; FRAME_HEADER_SIZE is where the first tile record
	 * begins.
	 */
	private static final byte FRAME_DATA_LENGTH = 0;

	private static final byte FRAME_TILE_COUNT_BIT = 1;

	private static final byte FRAME_COLLISION_COUNT_BIT = 2;

	private static final byte FRAME_REFERENCE_POINT_COUNT_BIT = 3;

	private static final byte FRAME_TOP_POS_BIT = 4;

	private static final byte FRAME_BOTTOM_POS_BIT = 5;

	private static final byte FRAME_LEFT_POS_BIT = 6;

	private static final byte FRAME_RIGHT_POS_BIT = 7;

	private static final byte FRAME_HEADER_SIZE = 8;

	/**
	 * Slot indexes into an action row, whose step pairs begin at ACTION_HEADER_SIZE. The collision
	 * and reference getters also reuse these values as the plain offsets 1, 2 and 3 inside their
	 * records.
	 */
	private static final byte ACTION_SEQUENCE_LENGTH_BIT = 1;

	private static final byte ACTION_SEQUENCE_DELAY_BIT = 2;

	private static final byte ACTION_TRANSFORM_BIT = 3;

	private static final byte ACTION_HEADER_SIZE = 4;

	/**
	 * Transform codes for an action; DrawAnimation paints only when the action's code equals
	 * TRANS_NONE.
	 */
	private static final byte TRANS_NONE = 0;

	private static final byte TRANS_MIRROR_ROT180 = 1;

	private static final byte TRANS_MIRROR = 2;

	private static final byte TRANS_ROT180 = 3;

	private static final byte TRANS_MIRROR_ROT270 = 4;

	private static final byte TRANS_ROT90 = 5;

	private static final byte TRANS_ROT270 = 6;

	private static final byte TRANS_MIRROR_ROT90 = 7;

	/**
	 * Whole sprite sheet, used when the image name plus ".png" exists as a resource.
	 */
	private Image m_Image = null;
	/**
	 * One image per tile index, used in place of m_Image when the sheet resource is missing.
	 */
	private Image m_ImageList[] = null;
	/**
	 * These three point at the cached shared arrays, so a write through them, as in SetActionData,
	 * reaches every instance using the same file.
	 */
	private short[] m_TileData = null;
	private short[][] m_FrameData = null;
	private short[][] m_Action = null;
	/**
	 * Step index within the current action's sequence, not a frame index; getSequenceFrame maps it
	 * to a frame.
	 */
	private short m_CurrentFrame = 0;
	private short m_CurrentAction = 0;
	private final static int INVERTED_AXES = 4;
	private int m_DrawX;
	private int m_DrawY;
	/**
	 * Ticks spent on the current step; set to 0 when the action changes and to 1 after each
	 * advance.
	 */
	private short m_FrameDelay = 0;
	private boolean m_UseImgScrap = false;

	/**
	 * Base action index; SetState and SetDiraction make the current action m_CurState + m_Curturn,
	 * so state 8 and turn 2 select action 10.
	 */
	public byte m_CurState = 0;

	public byte m_Curturn = 0;

	public String m_FileName = null;

	public String m_ImgName = null;
	private ToolsManager m_tools = new ToolsManager();
	private ToolsManager.PngDecoder m_pngdecoder = null;
	private int m_PrevAnimation;
	/**
	 * Ticks left before UpdateSetAniPlayTimes restores m_PrevAnimation; 0 means no timed playback
	 * is running.
	 */
	private int m_SetAniPlayDelay = 0;
	/**
	 * Used for its count methods only; the cache tables are static fields of ResManager.
	 */
	ResManager m_ResManger = new ResManager();

	public AniManager(String fileName, String imgname) {
		try {
			m_FileName = fileName;
			m_ImgName = imgname;
			// The stream is opened only to test whether the sheet exists, then closed at once.
			InputStream sheet = Manager.getResourceAsStream(m_ImgName + ".png");
			if (sheet == null)
				m_UseImgScrap = true;
			else {
				m_UseImgScrap = false;
				sheet.close();
			}

			// Files whose name contains "sp3" carry an extra leading type short in every collision
			// and reference record; other files leave that slot at 0.
			boolean bSp3Flag = false;
			if (m_FileName.indexOf("sp3") != -1)
				bSp3Flag = true;
			// Parsing happens only on the first load of a file; the count is raised before reading
			// so the catch below can take it back on failure.
			if (!ResManager.m_AniDatatable.containsKey(m_FileName)) {
				m_ResManger.AddAniDataCount(m_FileName);
				Data data = new Data();
				InputStream inputstream = Manager.getResourceAsStream(m_FileName);
				DataInputStream datainputstream = new DataInputStream(inputstream);
				// A header int and two bytes are skipped without being checked.
				datainputstream.readInt();
				datainputstream.readByte();
				datainputstream.readByte();
				int tilecount = datainputstream.readInt();
				data.m_TileData = new short[tilecount * 4];
				for (int i = 0; i < tilecount; i++) {
					data.m_TileData[i * 4 + 0] = datainputstream.readShort();
					data.m_TileData[i * 4 + 1] = datainputstream.readShort();
					data.m_TileData[i * 4 + 2] = datainputstream.readShort();
					data.m_TileData[i * 4 + 3] = datainputstream.readShort();
				}

				int framecount = datainputstream.readInt();
				data.m_FrameData = new short[framecount][];
				for (int i = 0; i < framecount; i++) {
					int tilecountpreframe = datainputstream.readInt();
					int collisioncountperframe = datainputstream.readInt();
					int referencecountperframe = datainputstream.readInt();
					// Row size is computed before any record is read, e.g. 2 tiles, 1 collision
					// and 1 reference give 8 + 8 + 5 + 3 = 24 shorts.
					int offset = FRAME_HEADER_SIZE + tilecountpreframe * 4 + collisioncountperframe * 5
							+ referencecountperframe * 3;

					data.m_FrameData[i] = new short[offset];
					data.m_FrameData[i][FRAME_DATA_LENGTH] = (short) offset;
					data.m_FrameData[i][FRAME_TILE_COUNT_BIT] = (short) tilecountpreframe;
					data.m_FrameData[i][FRAME_COLLISION_COUNT_BIT] = (short) collisioncountperframe;
					data.m_FrameData[i][FRAME_REFERENCE_POINT_COUNT_BIT] = (short) referencecountperframe;
					data.m_FrameData[i][FRAME_TOP_POS_BIT] = datainputstream.readShort();
					data.m_FrameData[i][FRAME_BOTTOM_POS_BIT] = datainputstream.readShort();
					data.m_FrameData[i][FRAME_LEFT_POS_BIT] = datainputstream.readShort();
					data.m_FrameData[i][FRAME_RIGHT_POS_BIT] = datainputstream.readShort();
					// tile
					offset = FRAME_HEADER_SIZE;
					for (int j = 0; j < tilecountpreframe; j++) {
						data.m_FrameData[i][offset + 0] = datainputstream.readShort();
						data.m_FrameData[i][offset + 1] = datainputstream.readShort();
						data.m_FrameData[i][offset + 2] = datainputstream.readShort();
						data.m_FrameData[i][offset + 3] = datainputstream.readShort();
						offset += 4;
						
					}

					// check box
					for (int j = 0; j < collisioncountperframe; j++) {
						if (bSp3Flag) {
							data.m_FrameData[i][offset + 0] = datainputstream.readShort();
						}

						data.m_FrameData[i][offset + 1] = datainputstream.readShort();
						data.m_FrameData[i][offset + 2] = datainputstream.readShort();
						data.m_FrameData[i][offset + 3] = datainputstream.readShort();
						data.m_FrameData[i][offset + 4] = datainputstream.readShort();
						offset += 5;
					}

					// refrance point
					for (int j = 0; j < referencecountperframe; j++) {
						if (bSp3Flag) {
							data.m_FrameData[i][offset + 0] = datainputstream.readShort();
						}

						data.m_FrameData[i][offset + 1] = datainputstream.readShort();
						data.m_FrameData[i][offset + 2] = datainputstream.readShort();
						offset += 3;
					}

				}

				int actioncount = datainputstream.readInt();
				data.m_Action = new short[actioncount][];
				for (int i = 0; i < actioncount; i++) {
					int sequncelength = datainputstream.readInt();
					byte sequencedelay = datainputstream.readByte();

					// Any delay byte other than 1 aborts the whole load, and the constructor throws.
					if (sequencedelay != 1) {
						throw new Exception("action paramter error\n");
					}
					// An action with 3 steps needs 4 + 3 * 2 = 10 shorts.
					int offset = ACTION_HEADER_SIZE + sequncelength * 2;
					data.m_Action[i] = new short[offset];
					data.m_Action[i][0] = (short) offset;
					data.m_Action[i][ACTION_SEQUENCE_LENGTH_BIT] = (short) sequncelength;
					data.m_Action[i][ACTION_SEQUENCE_DELAY_BIT] = (short) sequencedelay;
					// The transform is read as an int but stored as a short.
					data.m_Action[i][ACTION_TRANSFORM_BIT] = (short) datainputstream.readInt();
					offset = ACTION_HEADER_SIZE;
					for (int j = 0; j < sequncelength; j++) {
						data.m_Action[i][offset] = datainputstream.readShort();
						data.m_Action[i][offset + 1] = datainputstream.readShort();
						offset += 2;
					}
				}

				datainputstream.close();
				// Data is stored only after a full parse, so a failure above leaves no cache
				// entry.
				ResManager.m_AniDatatable.put(m_FileName, data);
				m_TileData = data.m_TileData;
				m_FrameData = data.m_FrameData;
				m_Action = data.m_Action;

			} else {
				// Later loads of the same file only raise the count and share the cached arrays.
				m_ResManger.SetAniDataCount(1, m_FileName);
				m_TileData = ((Data) ResManager.m_AniDatatable.get(m_FileName)).m_TileData;
				m_FrameData = ((Data) ResManager.m_AniDatatable.get(m_FileName)).m_FrameData;
				m_Action = ((Data) ResManager.m_AniDatatable.get(m_FileName)).m_Action;
			}
			// Scrap mode caches its image list under the bare image name and sheet mode caches
			// under name plus ".png"; Release checks both keys for that reason.
			if (m_UseImgScrap) {
				if (!ResManager.m_AniImagetable.containsKey(m_ImgName)) {
					m_pngdecoder = m_tools.new PngDecoder();

					m_pngdecoder.ProcessData(m_ImgName);// 从图片名称中得到资源

					m_ResManger.AddAniImageCount(m_ImgName);
					m_ImageList = new Image[m_pngdecoder.m_FileCount];
					// Generation stops at the first null image, leaving the remaining entries
					// null.
					for (int r = 0; r < m_pngdecoder.m_FileCount; r++) {
						m_ImageList[r] = m_pngdecoder.GenerateImage(r);
						if (m_ImageList[r] == null)
							break;
					}
					ResManager.m_AniImagetable.put(m_ImgName, m_ImageList);
					m_pngdecoder = null;
				} else {
					m_ResManger.SetAniImageCount(1, m_ImgName);
					m_ImageList = (Image[]) ResManager.m_AniImagetable.get(m_ImgName);
				}
			} else {

				if (!ResManager.m_AniImagetable.containsKey((m_ImgName) + ".png")) {
					m_ResManger.AddAniImageCount(m_ImgName + ".png");
					m_Image = Image.createImage(m_ImgName + ".png");
					ResManager.m_AniImagetable.put(m_ImgName + ".png", m_Image);
				} else {
					m_Image = (Image) ResManager.m_AniImagetable.get(m_ImgName + ".png");
					m_ResManger.SetAniImageCount(1, m_ImgName + ".png");
				}
			}
		} catch (Exception exception) {
			// A file that cannot be read leaves no half-built animation, and no use count for data
			// that was never stored.
			if (!ResManager.m_AniDatatable.containsKey(m_FileName))
				m_ResManger.SetAniDataCount(-1, m_FileName);
			// Any failure, including the delay-byte check, leaves the constructor as an unchecked
			// exception naming the file.
			throw new IllegalStateException("animation " + m_FileName + ": " + exception);
		}
	}

	private void drawRegion(Graphics g, Image image, int x_src, int y_src, int width, int height, int transform,
			int x_dst, int y_dst, int anchor) {
		g.drawRegion(image, x_src, y_src, width, height, transform, x_dst, y_dst, anchor);
	}

	/**
	 * Edges that only touch count as overlap because of >= and <=; a 10-wide box at x 0 and one at
	 * x 10 intersect.
	 */
	private boolean intersectRect(int r1Ptx, int r1Pty, int r1Width, int r1Height, int r2Ptx, int r2Pty, int r2Width,
			int r2Height) {
		return (r2Pty + r2Height >= r1Pty && r2Pty <= r1Pty + r1Height && r2Ptx + r2Width >= r1Ptx && r2Ptx <= r1Ptx
				+ r1Width);
	}

	/**
	 * Each tile lands at its frame offset plus the draw position minus the center: offset (5,
	 * -20), position (100, 200) and center (0, 0) put it at (105, 180). The pair (-1, -1) is read
	 * as (0, 0).
	 */
	public void DrawAnimation(Graphics g, int centerX, int centerY) {
		if (centerX == -1 && centerY == -1) {
			centerX = 0;
			centerY = 0;
		}
		if (getTransform() == TRANS_NONE) {
			short frameIndex = getSequenceFrame();
			short tileCountPerFrame = m_FrameData[frameIndex][FRAME_TILE_COUNT_BIT];

			int idx = 0;
			int offset = FRAME_HEADER_SIZE;
			while (idx < tileCountPerFrame) {
				short tileIndex = m_FrameData[frameIndex][offset + 0];
				int tileX = m_FrameData[frameIndex][offset + 1] + m_DrawX - centerX;
				int tileY = m_FrameData[frameIndex][offset + 2] + m_DrawY - centerY;
				short tileTransform = m_FrameData[frameIndex][offset + 3];
				short sourceX = m_TileData[tileIndex * 4 + 0];
				short sourceY = m_TileData[tileIndex * 4 + 1];
				short sourceWidth = m_TileData[tileIndex * 4 + 2];
				short sourceHeight = m_TileData[tileIndex * 4 + 3];
				// Scrap mode draws each tile's own image from its origin; sheet mode cuts the
				// tile's source rectangle out of the sheet.
				if (m_UseImgScrap)
					drawRegion(g, m_ImageList[tileIndex], 0, 0, sourceWidth, sourceHeight, tileTransform, tileX, tileY,
							18);
				else
					drawRegion(g, m_Image, sourceX, sourceY, sourceWidth, sourceHeight, tileTransform, tileX, tileY,
							18);
				offset += 4;
				idx++;
			}
		}

	}

	/**
	 * True once timed playback has counted down, or when none was started.
	 */
	public boolean GetAniPlayComplated() {
		return m_SetAniPlayDelay == 0;
	}

	public int GetFrameCount() {
		return m_FrameData.length;
	}

	public int GetX() {
		return m_DrawX;
	}

	public int GetY() {
		return m_DrawY;
	}

	public void Move(int deltaX, int deltaY) {
		m_DrawX += deltaX;
		m_DrawY += deltaY;
	}

	/**
	 * For each key the count is lowered, and the cache entry is removed when the count read was 1.
	 * Both image keys are checked because the constructor registered only one of them. Afterwards
	 * every array is null, so drawing or querying throws NullPointerException.
	 */
	public void Release() {
		if (m_ResManger.GetAniDataCount(m_FileName) == 1) {
			ResManager.m_AniDatatable.remove(m_FileName);
			m_ResManger.SetAniDataCount(-1, m_FileName);
		} else {
			m_ResManger.SetAniDataCount(-1, m_FileName);
		}

		if (m_ResManger.GetAniImageCount(m_ImgName) == 1) {
			ResManager.m_AniImagetable.remove(m_ImgName);
			m_ResManger.SetAniImageCount(-1, m_ImgName);
		} else {
			m_ResManger.SetAniImageCount(-1, m_ImgName);
		}

		if (m_ResManger.GetAniImageCount(m_ImgName + ".png") == 1) {
			ResManager.m_AniImagetable.remove(m_ImgName + ".png");
			m_ResManger.SetAniImageCount(-1, m_ImgName + ".png");
		} else {
			m_ResManger.SetAniImageCount(-1, m_ImgName + ".png");
		}
		m_pngdecoder = null;
		m_Image = null;
		m_ImageList = null;
		m_TileData = null;
		m_FrameData = null;
		m_Action = null;
		m_FileName = null;
		m_ImgName = null;

	}

	public void SetActionData(int action, int step, int field, short value) {
		// step picks the sequence step, and field is 0 for the frame index or 1 for the frame delay. The
		// row is shared data, so every instance made from the same file sees the change.
		m_Action[action][step * 2 + ACTION_HEADER_SIZE + field] = value;
	}

	/**
	 * The index is narrowed to byte, so only -128 to 127 keep their value; step and tick count
	 * restart so the new action begins at its first step.
	 */
	public void SetAnimation(int index) {
		m_CurrentFrame = 0;
		m_FrameDelay = 0;
		m_CurrentAction = (byte) index;
	}

	/**
	 * Stores the turn and derives the action again as state plus turn, restarting at step 0.
	 */
	public void SetDiraction(int index) {
		m_CurrentFrame = 0;
		m_FrameDelay = 0;
		m_Curturn = (byte) index;
		m_CurrentAction = (byte) (m_CurState + m_Curturn);

	}

	public void SetPostion(int x, int y) {
		m_DrawX = x;
		m_DrawY = y;
	}

	/**
	 * frameidx is a step within the current action, not a frame index; the tick count restarts for
	 * that step.
	 */
	public void SetStartFrame(int frameidx) {
		m_CurrentFrame = (short) frameidx;
		m_FrameDelay = 0;
	}

	public void SetState(int state) {
		m_CurrentFrame = 0;
		m_FrameDelay = 0;
		m_CurState = (byte) state;
		m_CurrentAction = (byte) (m_CurState + m_Curturn);
	}

	/**
	 * With step delays 0, 2 and 3, getAniFrameCount gives 1 + 2 + 3 = 6, so iTime 2 keeps the
	 * animation for 12 calls to UpdateSetAniPlayTimes.
	 */
	public void SetWhitchAniPlayTimes(int animation, int iTime, int prevAnimation) {
		m_PrevAnimation = prevAnimation;
		SetAnimation(animation);
		m_SetAniPlayDelay = iTime * getAniFrameCount(animation);
	}

	/**
	 * The old tick count is compared with the step's delay, then incremented. After an advance it
	 * restarts at 1, so a step of delay d lasts d ticks and delay 0 lasts one. The first step
	 * after an action change starts at 0 and lasts one tick more. The last step wraps to step 0.
	 */
	public void Update() {
		if (m_FrameDelay++ >= getFrameDelay()) {
			m_FrameDelay = 1;
			if (++m_CurrentFrame >= getSequenceLength())
				m_CurrentFrame = 0;
		}
	}

	/**
	 * With isloop false the step advances on every call, ignoring delays; the result is true when
	 * a step advanced.
	 */
	protected boolean Update(boolean isloop) {
		boolean isUpata = false;
		if (m_FrameDelay++ >= getFrameDelay() || !isloop) {
			m_FrameDelay = 1;
			if (++m_CurrentFrame >= getSequenceLength())
				m_CurrentFrame = 0;
			isUpata = true;
		}
		return isUpata;
	}

	/**
	 * Only a positive counter counts down, and at zero SetAnimation restores m_PrevAnimation from
	 * its first step; a negative counter is never changed here.
	 */
	public void UpdateSetAniPlayTimes() {
		if (m_SetAniPlayDelay == 0) {
		} else if (m_SetAniPlayDelay > 0) {
			m_SetAniPlayDelay--;
			if (m_SetAniPlayDelay == 0)
				SetAnimation(m_PrevAnimation);
		}
	}

	public int getAniCount() {
		return m_Action.length;
	}

	/**
	 * Total ticks for one pass of the action, counting a delay of 0 as one tick to match Update.
	 */
	public int getAniFrameCount(int action) {
		int nCount = 0;
		for (int i = 0; i < m_Action[action][ACTION_SEQUENCE_LENGTH_BIT]; i++) {

			if (m_Action[action][i * 2 + ACTION_HEADER_SIZE + 1] == 0)
				nCount++;
			else {
				nCount += m_Action[action][i * 2 + ACTION_HEADER_SIZE + 1];
			}
		}

		return nCount;
	}

	/**
	 * Same sum for action + direction, e.g. base 8 and direction 2 read action 10.
	 */
	public int getAniFrameCount(int action, int direction) {
		int nCount = 0;
		action = action + direction;
		for (int i = 0; i < m_Action[action][ACTION_SEQUENCE_LENGTH_BIT]; i++) {

			if (m_Action[action][i * 2 + ACTION_HEADER_SIZE + 1] == 0)
				nCount++;
			else {
				nCount += m_Action[action][i * 2 + ACTION_HEADER_SIZE + 1];
			}
		}

		return nCount;
	}

	/**
	 * Step count of an action, or 0 when the id is past the last action; only the upper bound is
	 * checked.
	 */
	public int getAniFrameQueue(int ani_id) {
		if (m_Action.length <= ani_id) {
			return 0;
		} else {
			return m_Action[ani_id][ACTION_SEQUENCE_LENGTH_BIT];
		}
	}

	public int getAniFrameQueue(int animation, int direction) {

		return m_Action[animation + direction][ACTION_SEQUENCE_LENGTH_BIT];
	}

	public int getCollidesCount(int frameIndex) {
		return m_FrameData[frameIndex][FRAME_COLLISION_COUNT_BIT];
	}

	/**
	 * Collision slots are 0 type, 1 x, 2 y, 3 width, 4 height, and ACTION_TRANSFORM_BIT + 1 is 4,
	 * the height slot. An out-of-range box index returns 1.
	 */
	public int getCollidesHeight(int frameIndex, int collideIndex) {
		int offset;
		short ret = 1;
		if (0 <= collideIndex && collideIndex < m_FrameData[frameIndex][FRAME_COLLISION_COUNT_BIT]) {
			offset = FRAME_HEADER_SIZE + m_FrameData[frameIndex][FRAME_TILE_COUNT_BIT] * 4 + collideIndex * 5
					+ ACTION_TRANSFORM_BIT + 1;
			ret = m_FrameData[frameIndex][offset];
		}

		return ret;
	}

	/**
	 * Slot 0 holds data only for sp3 files and is 0 otherwise. A bad box index throws here instead
	 * of returning a default.
	 */
	public int getCollidesType(int frameIndex, int collideIndex) {
		int offset;
		if (collideIndex >= 0 && collideIndex < m_FrameData[frameIndex][FRAME_COLLISION_COUNT_BIT]) {
			offset = FRAME_HEADER_SIZE + m_FrameData[frameIndex][FRAME_TILE_COUNT_BIT] * 4 + collideIndex * 5;
			return m_FrameData[frameIndex][offset];
		} else
			throw new ArrayIndexOutOfBoundsException();
	}

	/**
	 * Width is slot 3; an out-of-range box index returns 1.
	 */
	public int getCollidesWidth(int frameIndex, int collideIndex) {
		int offset;
		short ret = 1;
		if (collideIndex >= 0 && collideIndex < m_FrameData[frameIndex][FRAME_COLLISION_COUNT_BIT]) {

			offset = FRAME_HEADER_SIZE + m_FrameData[frameIndex][FRAME_TILE_COUNT_BIT] * 4 + collideIndex * 5
					+ ACTION_TRANSFORM_BIT;
			ret = m_FrameData[frameIndex][offset];
		}
		return ret;

	}

	/**
	 * X is slot 1; an out-of-range box index returns 0.
	 */
	public int getCollidesX(int frameIndex, int collideIndex) {
		int offset;
		short ret = 0;
		if (collideIndex >= 0 && collideIndex < m_FrameData[frameIndex][FRAME_COLLISION_COUNT_BIT]) {
			offset = FRAME_HEADER_SIZE + m_FrameData[frameIndex][FRAME_TILE_COUNT_BIT] * 4 + collideIndex * 5
					+ ACTION_SEQUENCE_LENGTH_BIT;
			ret = m_FrameData[frameIndex][offset];
		}
		return ret;

	}

	/**
	 * Y is slot 2; an out-of-range box index returns 0.
	 */
	public int getCollidesY(int frameIndex, int collideIndex) {
		int offset;
		short ret = 0;
		if (collideIndex >= 0 && collideIndex < m_FrameData[frameIndex][FRAME_COLLISION_COUNT_BIT]) {
			offset = FRAME_HEADER_SIZE + m_FrameData[frameIndex][FRAME_TILE_COUNT_BIT] * 4 + collideIndex * 5
					+ ACTION_SEQUENCE_DELAY_BIT;
			ret = m_FrameData[frameIndex][offset];
		}
		return ret;

	}

	public short getCurrentAni() {
		return m_CurrentAction;
	}

	public short getCurrentFrame() {
		return m_CurrentFrame;
	}

	/**
	 * An action index past the end is clamped to the last action, and the clamp stays in
	 * m_CurrentAction.
	 */
	public short getFrameDelay() {
		if (m_CurrentAction >= m_Action.length)
			m_CurrentAction = (short) (m_Action.length - 1);
		return m_Action[m_CurrentAction][m_CurrentFrame * 2 + ACTION_HEADER_SIZE + 1];
	}

	/**
	 * Bottom minus top, so top -40 and bottom 0 give 40.
	 */
	public short getFrameHeight(int frameindex) {
		return (short) (m_FrameData[frameindex][FRAME_BOTTOM_POS_BIT] - m_FrameData[frameindex][FRAME_TOP_POS_BIT]);
	}

	/**
	 * Reference records follow all tile and collision records, with slots 0 type (sp3 files only),
	 * 1 x and 2 y. 2 tiles and 1 collision put reference 0 at 8 + 8 + 5 = 21.
	 */
	public short getFrameRefrencePointType(int frameIndex, int refrenceIndex) {
		short tileCountPerFrame = m_FrameData[frameIndex][FRAME_TILE_COUNT_BIT];
		short collisionCountPerFrame = m_FrameData[frameIndex][FRAME_COLLISION_COUNT_BIT];
		short referenceCountPerFrame = m_FrameData[frameIndex][FRAME_REFERENCE_POINT_COUNT_BIT];
		int offset;
		if (refrenceIndex >= referenceCountPerFrame)
			try {
				throw new Exception("" + "动画：" + m_FileName + " " + "第" + frameIndex + " 帧，"
						+ "参考点共：" + referenceCountPerFrame + " <= " + refrenceIndex + " " + "数组越界。");
			} catch (Exception e) {
			}
		offset = FRAME_HEADER_SIZE + tileCountPerFrame * 4 + collisionCountPerFrame * 5 + refrenceIndex * 3;
		return m_FrameData[frameIndex][offset];
	}

	/**
	 * Right minus left bound of the frame.
	 */
	public short getFrameWidth(int frameindex) {
		return (short) (m_FrameData[frameindex][FRAME_RIGHT_POS_BIT] - m_FrameData[frameindex][FRAME_LEFT_POS_BIT]);
	}

	public short getFrameX(int frameindex) {
		return m_FrameData[frameindex][FRAME_LEFT_POS_BIT];
	}

	public short getFrameY(int frameindex) {
		return m_FrameData[frameindex][FRAME_TOP_POS_BIT];
	}

	public int getRefrenceCount(int frameIndex) {
		return m_FrameData[frameIndex][FRAME_REFERENCE_POINT_COUNT_BIT];
	}

	/**
	 * X is slot 1 of the reference record.
	 */
	public short getRefrencePointX(int frameIndex, int refrenceIndex) {
		short tileCountPerFrame = m_FrameData[frameIndex][FRAME_TILE_COUNT_BIT];
		short collisionCountPerFrame = m_FrameData[frameIndex][FRAME_COLLISION_COUNT_BIT];
		short referenceCountPerFrame = m_FrameData[frameIndex][FRAME_REFERENCE_POINT_COUNT_BIT];
		int offset;
		if (refrenceIndex >= referenceCountPerFrame)
			try {
				throw new Exception("" + "动画：" + m_FileName + " " + "第" + frameIndex + " 帧，"
						+ "参考点共：" + referenceCountPerFrame + " <= " + refrenceIndex + " " + "数组越界。");
			} catch (Exception e) {
			}
		offset = FRAME_HEADER_SIZE + tileCountPerFrame * 4 + collisionCountPerFrame * 5 + refrenceIndex * 3
				+ ACTION_SEQUENCE_LENGTH_BIT;
		return m_FrameData[frameIndex][offset];
	}

	/**
	 * Y is slot 2 of the reference record.
	 */
	public short getRefrencePointY(int frameIndex, int refrenceIndex) {
		short tileCountPerFrame = m_FrameData[frameIndex][FRAME_TILE_COUNT_BIT];
		short collisionCountPerFrame = m_FrameData[frameIndex][FRAME_COLLISION_COUNT_BIT];
		short referenceCountPerFrame = m_FrameData[frameIndex][FRAME_REFERENCE_POINT_COUNT_BIT];
		int offset;
		if (refrenceIndex >= referenceCountPerFrame)
			try {
				throw new Exception("" + "动画：" + m_FileName + " " + "第" + frameIndex + " 帧，"
						+ "参考点共：" + referenceCountPerFrame + " <= " + refrenceIndex + " " + "数组越界。");
			} catch (Exception e) {
			}
		offset = FRAME_HEADER_SIZE + tileCountPerFrame * 4 + collisionCountPerFrame * 5 + refrenceIndex * 3
				+ ACTION_SEQUENCE_DELAY_BIT;
		return m_FrameData[frameIndex][offset];
	}

	/**
	 * Frame index of the current step, which DrawAnimation paints; uses the same clamp as
	 * getFrameDelay.
	 */
	public short getSequenceFrame() {
		if (m_CurrentAction >= m_Action.length)
			m_CurrentAction = (short) (m_Action.length - 1);
		return m_Action[m_CurrentAction][m_CurrentFrame * 2 + ACTION_HEADER_SIZE + 0];
	}

	/**
	 * Step count of the current action, used by Update to wrap back to step 0.
	 */
	public short getSequenceLength() {
		if (m_CurrentAction >= m_Action.length)
			m_CurrentAction = (short) (m_Action.length - 1);
		return m_Action[m_CurrentAction][ACTION_SEQUENCE_LENGTH_BIT];
	}

	public short getTransform() {
		return m_Action[m_CurrentAction][ACTION_TRANSFORM_BIT];
	}

	/**
	 * Sets the action restored when timed playback ends, without starting playback.
	 */
	public void setPrevAnimation(int prevAnimation) {
		m_PrevAnimation = prevAnimation;
	}

}
