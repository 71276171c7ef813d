/*
 * Loads a tile map from a binary file and draws it: a lower tile layer, an optional upper layer, a
 * collision layer, placed animations, collision rectangles, and a separate minimap with text
 * labels. InitMap loads the tileset image and map data, and the view position set by SetViewXY,
 * SetViewXYS or ScrollMap drives drawing. Both tile layers are pre-painted into an off-screen
 * buffer at least one tile wider and taller than the screen, used as a ring. Reflush fills the
 * whole buffer, Update paints only a column or row newly brought into view and shifts the ring
 * offsets m_KaMaKeX and m_KaMaKeY, and DrawbackMap copies the buffer to the screen in four pieces.
 * DrawFrontMap paints the upper layer straight to the screen, and setting the refresh flag makes
 * the next DrawbackMap rebuild the buffer instead of drawing.
 */
package com.galvafen.arpgengine;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.galvafen.Extend.Define;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Vector;

public class MapManager {

	// ---------------------------------------------------------------------
	// 定义变量:地表图片,绘制偏移,屏幕左上角所在地表列和行,屏幕行列数,缓冲区尺寸
	private Image m_MapImg;
	/**
	 * m_X and m_Y are the screen offset of the first buffered tile, 0 or minus the view's position
	 * within its tile. m_LeftPos and m_TopPos are the map column and row held at buffer position
	 * (m_KaMaKeX, m_KaMaKeY), and m_ScreenCol and m_ScreenRow count the tiles the buffer holds.
	 */
	private int m_X, m_Y, m_LeftPos, m_TopPos, m_ScreenCol, m_ScreenRow,
			m_BufferWidth, m_BufferHeight;
	/**
	 * Pixel position of the view's top-left corner in the map; on a centred axis it holds the
	 * centring margin instead.
	 */
	private int m_ViewProtX, m_ViewProtY;
	// 定义变量:地图列数,地图行数,地图每行有几个地表(World Map Tiles Column)
	private int m_MapCol;
	private int m_MapRow;
	/**
	 * Map size in pixels, tile count times TILE_SIZE.
	 */
	private int m_MapWidth;
	private int m_MapHeight;
	/**
	 * Tiles per row of the tileset image; tile number n is cut from tileset row n / m_PicColNum,
	 * column n % m_PicColNum.
	 */
	private int m_PicColNum;
	/**
	 * Set by SetViewXY when the map is no larger than the screen on that axis; the axis is then
	 * drawn from tile 0 with a margin and not scrolled. Only InitMap clears these flags.
	 */
	private boolean m_HCenter;
	private boolean m_VCenter;

	// 定义变量:缓冲区卷动偏移
	private int m_KaMaKeX, m_KaMaKeY;
	// 定义变量:小地图宽,高
	private int m_MiniMapWidth, m_MiniMapHeight;
	// 定义变量:小地图位置
	private int m_MiniMapX, m_MiniMapY;
	// 小地图信息,地图数据名,是否刷新地图标志
	private String[][] m_MiniMap;
	/**
	 * Name of the loaded map file; InitMap reloads data only when a different name is requested,
	 * and ReleaseMapData clears it so the next InitMap reloads.
	 */
	private String m_MapDataName;
	/**
	 * When true, the next DrawbackMap repaints the whole buffer through Reflush instead of
	 * drawing.
	 */
	private boolean m_ReFlushMap;
	// ---------------------------------------------------------------------
	// 以下为地图上动画
	// 地图动画及其坐标
	private Vector<AniManager> m_FrontVec;
	private short[] m_FrontSprX;
	private short[] m_FrontSprY;
	private Vector<short[]> m_CollideRectVec;// 存储地图碰撞矩形：索引,x,y,w,h

	// 小地图碰撞矩形
	private Vector<short[]> m_MiniMapVec;

	/**
	 * Per-tile layers of m_MapRow * m_MapCol bytes in row-major order, tile (x, y) at y * m_MapCol
	 * + x. Tile numbers are read unsigned with 0 meaning no tile, and each transform array holds
	 * the drawRegion transform for the same tile. The upper arrays stay null for files of version
	 * 2 or lower.
	 */
	private byte[] m_mapinfo_low;
	private byte[] m_low_transform;
	private byte[] m_mapinfo_high;
	private byte[] m_high_transform;
	/**
	 * Collision layer with the same indexing; it is stored and returned but never drawn.
	 */
	private byte[] m_mapblock;

	// 地图绘制的纵向偏移
	private int m_MapOffY = 0;

	/**
	 * Ring buffer of m_BufferWidth by m_BufferHeight pixels holding both tile layers around the
	 * view; m_BufferPen draws into it.
	 */
	private Image m_CMKBuffer;
	private Graphics m_BufferPen;

	private ToolsManager m_tools = new ToolsManager();

	/**
	 * Open file handle, held only while a load method runs and set back to null after closing.
	 */
	private ToolsManager.CMyFile m_File;

	// 构造函数:初始化客户变量
	public MapManager() {
		m_MapDataName = "";
		m_File = null;
		m_MiniMap = null;
		m_ReFlushMap = true;
		m_FrontVec = new Vector<AniManager>();
		m_FrontSprX = null;
		m_FrontSprY = null;
		m_CollideRectVec = new Vector<short[]>();
		m_MiniMapVec = new Vector<short[]>();
		// Screen width rounded down to whole tiles plus one tile, plus another when the screen is
		// not a whole number of tiles: 240 with 16-pixel tiles gives 256, and 250 gives 272. A
		// view shifted within a tile spans one extra column.
		m_BufferWidth = (short) (Define.SCREEN_WIDTH / Define.TILE_SIZE
				* Define.TILE_SIZE + Define.TILE_SIZE);
		if (Define.SCREEN_WIDTH % Define.TILE_SIZE != 0)
			m_BufferWidth += Define.TILE_SIZE;
		m_BufferHeight = (short) (Define.SCREEN_HEIGHT / Define.TILE_SIZE
				* Define.TILE_SIZE + Define.TILE_SIZE);
		if (Define.SCREEN_HEIGHT % Define.TILE_SIZE != 0)
			m_BufferHeight += Define.TILE_SIZE;
		// Created once here and reused for every map.
		m_CMKBuffer = Image.createImage(m_BufferWidth, m_BufferHeight);
		m_BufferPen = m_CMKBuffer.getGraphics();
		m_BufferPen.setColor(0x000000);
		// Buffer size in tiles, 16 columns for 256 pixels of 16-pixel tiles; Update and
		// DrawFrontMap walk this many rows and columns.
		m_ScreenRow = (short) (m_BufferHeight / Define.TILE_SIZE);
		if (m_BufferHeight % Define.TILE_SIZE != 0)
			m_ScreenRow++;
		m_ScreenCol = (short) (m_BufferWidth / Define.TILE_SIZE);
		if (m_BufferWidth % Define.TILE_SIZE != 0)
			m_ScreenCol++;
	}

	// 为地图添加碰撞点
	public void AddCollideRect(short[] arrRect) {
		// Stored as given, expected as {id, x, y, width, height}; the getters and
		// RemoveCollideRect read it by position.
		m_CollideRectVec.addElement(arrRect);
	}

	// 修改地图信息
	public void ChangeMapInfo(int layer, int x, int y, int newTile, int trans) {
		// Writes tile (x, y) and its transform in layer 0 (lower) or 1 (upper), or only the tile
		// in layer 2 (collision); x and y are not checked against the map size.
		switch (layer) {
		case 0:
			m_mapinfo_low[y * m_MapCol + x] = (byte) newTile;
			m_low_transform[y * m_MapCol + x] = (byte) trans;
			break;
		case 1:
			m_mapinfo_high[y * m_MapCol + x] = (byte) newTile;
			m_high_transform[y * m_MapCol + x] = (byte) trans;
			break;
		case 2:
			m_mapblock[y * m_MapCol + x] = (byte) newTile;
			break;
		}

		// Collision changes are not drawn, so the buffer is left alone.
		if (layer == 2) {
			return;
		}

		// The tile is repainted in the buffer only while it lies within the buffered columns and
		// rows, in its slot of the ring that starts at (m_KaMaKeX, m_KaMaKeY).
		if (x >= m_LeftPos && x < m_LeftPos + m_ScreenCol && y >= m_TopPos
				&& y < m_TopPos + m_ScreenRow) {
			// 底层更新
			short num = m_mapinfo_low[y * m_MapCol + x];
			short tempX = (short) (x - m_LeftPos);
			short tempY = (short) (y - m_TopPos);
			// Ring slot of the tile, its offset from the buffered origin plus the ring offset,
			// wrapped by the buffer size: with 16-pixel tiles, a 256 buffer, m_KaMaKeX 224 and
			// tempX 3, drawx is (48 + 224) % 256 = 16.
			int drawx = (tempX * Define.TILE_SIZE + m_KaMaKeX) % m_BufferWidth;
			int drawy = (tempY * Define.TILE_SIZE + m_KaMaKeY) % m_BufferHeight;

			// The clip limits drawing to this single slot.
			m_BufferPen.setClip(drawx, drawy, Define.TILE_SIZE,
					Define.TILE_SIZE);
			if (num != 0) {
				// Bytes are signed, so tiles 128..255 arrive negative and are shifted back to
				// 0..255.
				if (num < 0)
					num += 256;
				// Tileset cell: with m_PicColNum 8, tile 19 is row 2, column 3, cut from source (3
				// * TILE_SIZE, 2 * TILE_SIZE).
				short cx = (short) (num / m_PicColNum);
				short cy = (short) (num % m_PicColNum);
				m_BufferPen.drawRegion(m_MapImg, Define.TILE_SIZE * cy,
						Define.TILE_SIZE * cx, Define.TILE_SIZE,
						Define.TILE_SIZE,
						m_low_transform[y * m_MapCol + x], drawx, drawy, 18);
			}

			// 顶层更新(无顶层数据的地图跳过)
			if (m_mapinfo_high == null)
				return;

			num = m_mapinfo_high[y * m_MapCol + x];

			if (num != 0) {
				if (num < 0)
					num += 256;
				short cx = (short) (num / m_PicColNum);
				short cy = (short) (num % m_PicColNum);
				m_BufferPen.drawRegion(m_MapImg, Define.TILE_SIZE * cy,
						Define.TILE_SIZE * cx, Define.TILE_SIZE,
						Define.TILE_SIZE, m_high_transform[y * m_MapCol + x],
						drawx, drawy, 18);
			}
		}
	}

	// 绘制动画层地图
	public void DrawAniFrontMap(Graphics g, int index) {
		// Draws placed animation index, passing the view's pixel position; index must be below the
		// number of placements.
		m_FrontVec.elementAt(index).DrawAnimation(g,
				m_ViewProtX, m_ViewProtY);
	}

	// 绘制地图顶层
	public void DrawFrontMap(Graphics g) {
		// Paints the upper layer straight onto g each call, using m_LeftPos and m_TopPos as last
		// set by Reflush or Update. The buffer already holds this layer, so these tiles show again
		// over anything drawn on g after the background.
		if (m_mapinfo_high == null)
			return;

		// Same offset within a tile as DrawbackMap: a view at x 37 with 16-pixel tiles gives -5,
		// so the first column starts 5 pixels off screen.
		if (m_HCenter)
			m_X = 0;
		else
			m_X = (short) -(m_ViewProtX % Define.TILE_SIZE);
		if (m_VCenter)
			m_Y = 0;
		else
			m_Y = (short) -(m_ViewProtY % Define.TILE_SIZE);

		for (int i = 0; i < m_ScreenRow; i++)
			for (int j = 0; j < m_ScreenCol; j++) {
				int mapIndex = (m_TopPos + i) * m_MapCol + m_LeftPos + j;
				// Only the end of the array is checked; empty tiles are skipped.
				if (mapIndex >= m_mapinfo_high.length)
					continue;

				int num = m_mapinfo_high[mapIndex];

				if (num == 0)
					continue;

				if (num < 0)
					num += 256;
				int cx = num / m_PicColNum;
				int cy = num % m_PicColNum;

				int x = m_X + Define.TILE_SIZE * j;
				int y = m_Y + Define.TILE_SIZE * i;

				g.setClip(x, y, Define.TILE_SIZE, Define.TILE_SIZE);
				g.drawRegion(m_MapImg, cy * Define.TILE_SIZE, cx
						* Define.TILE_SIZE, Define.TILE_SIZE, Define.TILE_SIZE,
						m_high_transform[mapIndex], x, y, 18);
			}
	}

	// 绘制小地图
	public void DrawMiniMap(Graphics g, int curLevel, int curDropMiniMapX,
			int curDropMiniMapY) {
		// Outlines the minimap's collision rectangles, shifted by the minimap drag offset and the
		// caller's curDrop offset.
		g.setColor(0x00ffffff);
		for (int i = 0; i < m_MiniMapVec.size(); i++) {
			short x = m_MiniMapVec.elementAt(i)[1];
			short y = m_MiniMapVec.elementAt(i)[2];
			short width = m_MiniMapVec.elementAt(i)[3];
			short height = m_MiniMapVec.elementAt(i)[4];
			g.drawRect(m_MiniMapX + curDropMiniMapX + x, m_MiniMapY
					+ curDropMiniMapY + y, width, height);
		}

		// A minimap row is level, x, y and label; rows with a missing field are skipped, as is the
		// blank row after the final line break.
		for (int i = 0; i < m_MiniMap.length; i++) {
			if (m_MiniMap[i][0] == null || m_MiniMap[i][1] == null
					|| m_MiniMap[i][2] == null || m_MiniMap[i][3] == null)
				continue;

			g.setColor(0x00ffffff);
			// Numeric fields are parsed on every draw; a non-number throws NumberFormatException
			// out of this method.
			int miniMapX = Integer.parseInt(m_MiniMap[i][1]);
			int miniMapY = Integer.parseInt(m_MiniMap[i][2]);
			g.drawString(m_MiniMap[i][3], m_MiniMapX + miniMapX
					+ curDropMiniMapX, m_MiniMapY + miniMapY + curDropMiniMapY,
					33);

			// The row for the current level also gets a filled 16-by-16 marker, centred on the
			// label's x and starting 2 pixels below its y.
			if (curLevel == Integer.parseInt(m_MiniMap[i][0])) {
				g.setColor(0x00ff00ff);
				g
						.fillRect(m_MiniMapX + miniMapX + curDropMiniMapX
								- 8, m_MiniMapY
								+ miniMapY + curDropMiniMapY + 2,
								16, 16);
			}
		}
	}

	// 绘制地图底层
	public void DrawbackMap(Graphics g, int manY) {
		// On a refresh the buffer is rebuilt and nothing is copied to g in this call; the copy
		// happens on the next one.
		if (m_ReFlushMap == true) // 刷新地图
		{
			m_ReFlushMap = false;
			Reflush(m_ViewProtX, m_ViewProtY);
		} else {
			int tempX, tempY;
			if (m_HCenter)
				m_X = 0;
			else
				m_X = (short) -(m_ViewProtX % Define.TILE_SIZE);
			if (m_VCenter)
				m_Y = 0;
			else
				m_Y = (short) -(m_ViewProtY % Define.TILE_SIZE);

			int drawY;

			// Screen rows above manY - viewY are left out of the background: drawY is that row, 0
			// when manY is above the view. It is kept in m_MapOffY so setClipRect keeps clips
			// below it.
			drawY = (manY - m_ViewProtY >= 0 ? (manY - m_ViewProtY) : 0);
			m_MapOffY = drawY;

			// Ring copy in four pieces. Column m_LeftPos sits at buffer x m_KaMaKeX, so buffer x
			// from m_KaMaKeX to the right edge goes first and buffer x 0..m_KaMaKeX follows; rows
			// split the same way at m_KaMaKeY. With a 256 buffer and m_KaMaKeX 48, buffer x
			// 48..255 lands at m_X + 0..207 and 0..47 at m_X + 208..255.
			setClipRect(g, m_X, m_Y + drawY, m_BufferWidth - m_KaMaKeX,
					m_BufferHeight - m_KaMaKeY - m_Y);

			// The image is placed m_KaMaKeX left of m_X so its column m_KaMaKeX lands at m_X; the
			// clip cuts off the rest.
			g.drawImage(m_CMKBuffer, m_X - m_KaMaKeX, m_Y - m_KaMaKeY,
					18);// 第一部分

			setClipRect(g, m_X + m_BufferWidth - m_KaMaKeX, m_Y + drawY,
					m_KaMaKeX, m_BufferHeight - m_KaMaKeY - m_Y);
			tempX = m_BufferWidth - m_KaMaKeX;
			g.drawImage(m_CMKBuffer, m_X + tempX, m_Y - m_KaMaKeY,
					18);// 第二部分

			tempY = m_BufferHeight - m_KaMaKeY;

			int addDrawY = 0;
			// If the upper band ends above drawY, the lower band's clip top moves down to drawY
			// while its bottom stays at the buffer height.
			if (m_Y + m_BufferHeight - m_KaMaKeY < drawY)
				addDrawY = drawY - (m_Y + m_BufferHeight - m_KaMaKeY);

			setClipRect(g, m_X, m_Y + tempY + addDrawY, m_BufferWidth
					- m_KaMaKeX, m_KaMaKeY - m_Y - addDrawY);
			g.drawImage(m_CMKBuffer, m_X - m_KaMaKeX, m_Y + tempY,
					18);

			setClipRect(g, m_X + tempX, m_Y + tempY + addDrawY, m_KaMaKeX,
					m_KaMaKeY - m_Y - addDrawY);
			g.drawImage(m_CMKBuffer, m_X + tempX, m_Y + tempY,
					18);
		}
	}

	// 获取地图动画层高度
	public short GetAniFrontHeight(int index) {
		// Height of the frame that getSequenceFrame reports for this animation.
		return m_FrontVec.elementAt(index)
				.getFrameHeight(m_FrontVec.elementAt(index)
						.getSequenceFrame());
	}
	
	/**
	 * Returns the live vector, so the caller's changes affect drawing and ReleaseMapData.
	 */
	public Vector GetAniFrontVec(){
		return m_FrontVec;
	}

	// 获取地图动画层宽度
	public short GetAniFrontWidth(int index) {
		return m_FrontVec.elementAt(index)
				.getFrameWidth(m_FrontVec.elementAt(index)
						.getSequenceFrame());
	}

	// 获取地图动画层X坐标
	public short GetAniFrontX(int index) {
		// Frame x offset plus the animation's placement x, cut to short.
		return (short) (m_FrontVec.elementAt(index)
				.getFrameX(m_FrontVec.elementAt(index)
						.getSequenceFrame()) + m_FrontSprX[index]);
	}

	// 获取地图动画层Y坐标
	public short GetAniFrontY(int index) {
		return (short) (m_FrontVec.elementAt(index)
				.getFrameY(m_FrontVec.elementAt(index)
						.getSequenceFrame()) + m_FrontSprY[index]);
	}

	// 获取碰撞矩形个数
	public int GetCollideCount() {
		return m_CollideRectVec.size();
	}

	// 根据下标获取碰撞矩形的高度
	public int GetCollideH(int index) {
		return m_CollideRectVec.elementAt(index)[4];
	}

	// 根据下标获取碰撞矩形的索引
	public int GetCollideIndex(int index) {
		// Returns element 0, the id stored with the rectangle, not its list position;
		// RemoveCollideRect matches on this id.
		return m_CollideRectVec.elementAt(index)[0];
	}

	// 根据下标获取碰撞矩形的宽度
	public int GetCollideW(int index) {
		return m_CollideRectVec.elementAt(index)[3];
	}

	// 根据下标获取碰撞矩形的X坐标
	public int GetCollideX(int index) {
		return m_CollideRectVec.elementAt(index)[1];
	}

	// 根据下标获取碰撞矩形的Y坐标
	public int GetCollideY(int index) {
		return m_CollideRectVec.elementAt(index)[2];
	}

	// 根据当前地图的编号查询X坐标
	public int GetCurMiniMapPosX(int mapNum) {
		int x = 0;
		// Returns 0 when no row has this level number. The empty row after a final CRLF has no
		// fields.
		for (int i = 0; i < m_MiniMap.length; i++) {
			if (m_MiniMap[i][0] != null && Integer.parseInt(m_MiniMap[i][0]) == mapNum) {
				x = Integer.parseInt(m_MiniMap[i][1]);
				break;
			}
		}
		return x;
	}

	// 根据当前地图的编号查询Y坐标
	public int GetCurMiniMapPosY(int mapNum) {
		// Same search as GetCurMiniMapPosX, returning the y field.
		int y = 0;
		for (int i = 0; i < m_MiniMap.length; i++) {
			if (m_MiniMap[i][0] != null && Integer.parseInt(m_MiniMap[i][0]) == mapNum) {
				y = Integer.parseInt(m_MiniMap[i][2]);
				break;
			}
		}
		return y;
	}

	// 获取地图数据
	public byte[] GetMapData(int layer) {
		// Returns the live array, not a copy, or null for any other layer or an upper layer the
		// file lacks. Writes to it show in the buffer only once Reflush or Update repaints that
		// tile.
		byte[] result = null;
		switch (layer) {
		// 底层
		case 0:
			result = m_mapinfo_low;
			break;
		// 顶层
		case 1:
			result = m_mapinfo_high;
			break;
		// 碰撞层
		case 2:
			result = m_mapblock;
			break;
		}

		return result;
	}

	// 获取地图像素高度
	public short GetMapHeight() {
		return (short) m_MapHeight;
	}

	// 获取地图高度（块）
	public short GetMapHeightTile() {
		return (short) m_MapRow;
	}

	// 获取地图宽度（像素）
	public short GetMapWidth() {
		return (short) m_MapWidth;
	}

	// 获取地图宽度（块）
	public short GetMapWidthTile() {
		return (short) m_MapCol;
	}

	// 获取当前使用的视图坐标
	public int GetViewX() {
		return m_ViewProtX;
	}

	public int GetViewY() {
		return m_ViewProtY;
	}

	// 初始化地图
	public void InitMap(String pngName, String mapName) {
		// Centring is cleared so SetViewXY decides it again for the new map.
		m_VCenter = false;
		m_HCenter = false;
		try {
			m_MapImg = null;
			m_MapImg = Image.createImage(pngName);
			// Tiles per tileset row from the image width: 128 pixels of 16-pixel tiles gives 8.
			m_PicColNum = (short) (m_MapImg.getWidth() / Define.TILE_SIZE);
			// 地图文件名改变
			if (!m_MapDataName.equals(mapName)) {
				ReleaseMapData();
				LoadMapData(mapName);
			}
			// The view returns to (0, 0) and the next DrawbackMap rebuilds the buffer.
			m_ReFlushMap = true;
			m_ViewProtX = 0;
			m_ViewProtY = 0;

		} catch (Exception e) {
			// A failure is printed and the remaining steps are skipped; a failed image load leaves
			// m_MapImg null.
			e.printStackTrace();
		}
	}

	// 加载地图数据
	public void LoadMapData(String sp2Name) {
		// Reads the format in order: column and row counts as ints, a version byte, one byte read
		// and dropped, the per-tile arrays, the animation list and the collision rectangles.
		// Nothing is located by offset, so the read order must match the file exactly.
		m_MapDataName = sp2Name;
		m_File = m_tools.new CMyFile();
		m_File.OpenFile(sp2Name);

		// 读地图地表列数w
		m_MapCol = (short) m_File.readInt();
		// 读地图地表行数h
		m_MapRow = (short) m_File.readInt();

		// Tiles times TILE_SIZE, cut to short: 100 columns of 16 pixels give 1600.
		m_MapHeight = (short) (m_MapRow * Define.TILE_SIZE);
		m_MapWidth = (short) (m_MapCol * Define.TILE_SIZE);

		byte b_version = m_File.readByte();

		m_File.readByte();

		m_mapinfo_low = new byte[m_MapRow * m_MapCol];
		m_low_transform = new byte[m_MapRow * m_MapCol];
		m_File.read(m_mapinfo_low, m_MapRow * m_MapCol);
		m_File.read(m_low_transform, m_MapRow * m_MapCol);

		// Version 3 or higher carries the upper layer and its transforms; otherwise the fields
		// keep their prior value, null after ReleaseMapData.
		if (b_version > 2) {
			m_mapinfo_high = new byte[m_MapRow * m_MapCol];
			m_File.read(m_mapinfo_high, m_MapRow * m_MapCol);
			m_high_transform = new byte[m_MapRow * m_MapCol];
			m_File.read(m_high_transform, m_MapRow * m_MapCol);
		}

		m_mapblock = new byte[m_MapRow * m_MapCol];
		m_File.read(m_mapblock, m_MapRow * m_MapCol);

		// Count of animation file names; when it is 0 the placement count is absent and the next
		// short is the collision count.
		short sTemp = m_File.readShort();

		if (sTemp != 0) {
			String[] str = new String[sTemp];
			for (int i = 0; i < sTemp; i++) {
				str[i] = m_File.readUTF();
			}

			sTemp = m_File.readShort();
			m_FrontSprX = new short[sTemp];
			m_FrontSprY = new short[sTemp];

			for (int i = 0; i < sTemp; i++) {
				m_FrontSprX[i] = m_File.readShort();
				m_FrontSprY[i] = m_File.readShort();
				short index = m_File.readShort();// 地图动画名序列值
				short sprVal = m_File.readShort();// 动画动作序列值
				short frameVal = m_File.readShort();// 动作帧序列值
				// A placement names its animation by index into the name list, giving an .sp2 data
				// path and an image path mapped by SysManager, then sets its action, start frame
				// and map position.
				AniManager ani = new AniManager(
						"/animation/" + str[index] + ".sp2", "/animation/"
								+ SysManager.GetMappingSp2ToPng(str[index]));
				ani.SetAnimation(sprVal);
				ani.SetStartFrame(frameVal);
				ani.SetPostion(m_FrontSprX[i], m_FrontSprY[i]);
				// Placements are appended; only ReleaseMapData empties the vector.
				m_FrontVec.addElement(ani);
			}
		}

		sTemp = m_File.readShort();
		// Collision rectangles from an earlier load are dropped before these are read.
		m_CollideRectVec.removeAllElements();

		for (int i = 0; i < sTemp; i++) {
			short index = m_File.readShort();// 碰撞体的索引
			short x = m_File.readShort();// x坐标
			short y = m_File.readShort();// y坐标
			short width = m_File.readShort();// 宽度
			short height = m_File.readShort();// 高度
			short[] rect = { index, x, y, width, height };// 建立碰撞矩形
			m_CollideRectVec.addElement(rect);
		}

		m_File.CloseFile();
		m_File = null;
	}

	// 加载小地图数据:文本信息和小地图碰撞矩形
	protected void LoadMiniMapData(String miniMapFile, String miniMapMap) {
		// The label file is read into 2048 bytes as CRLF-separated lines, ending at the first zero
		// byte.
		m_MiniMap = null;
		InputStream is = Manager.getResourceAsStream(miniMapFile);
		byte[] by = new byte[2048];
		try {
			is.read(by);
			is.close();
			// Rows are the CRLF count plus one: "1,40,60,Town,\r\n2,80,60,Cave,\r\n" gives 3 rows,
			// the last one empty.
			int row = 1;
			for (int i = 0; i < by.length; i++) {
				if (by[i] == 0)
					break;
				if (by[i] == '\r' && by[i + 1] == '\n') {
					row++;
					i++;
				}
			}
			int[] wh = { row, 4 };
			// A rows-by-4 String array built through reflection; unfilled fields stay null.
			m_MiniMap = (String[][]) Array.newInstance(String.class, wh);
			int m = 0, n = 0, k = 0;
			for (int i = 0; i < by.length; i++) {
				// A comma closes the field that began at m, decoded as UTF-8. Text after a line's
				// last comma is not stored, so every field, the label too, must end with a comma;
				// a fifth field overruns the row and throws into the catch below.
				if (by[i] == ',') {
					m_MiniMap[k][n++] = new String(by, m, i - m, "UTF-8");
					m = i + 1;
				}
				// CRLF starts the next row after the LF and resets the field counter.
				if (by[i] == '\r' && by[i + 1] == '\n') {
					m = i + 2;
					k++;
					n = 0;
					i++;
				}
			}
		} catch (Exception e) {
			// The binary part below still runs; m_MiniMap stays null if the failure came before
			// the array was built.
			e.printStackTrace();
		}

		m_File = m_tools.new CMyFile();
		// When OpenFile reports failure the labels stay loaded and no rectangles are added.
		if (!m_File.OpenFile(miniMapMap))
			return;

		// 读地图地表列数w
		short w = (short) m_File.readInt();
		// 读地图地表行数h
		short h = (short) m_File.readInt();

		// Minimap pixel size, the drag range used by MoveMiniMap and SetMiniMapPos.
		m_MiniMapWidth = Define.TILE_SIZE * w;
		m_MiniMapHeight = Define.TILE_SIZE * h;

		byte b_version = m_File.readByte();

		m_File.readByte();
		
		// Tile layers are skipped by reading them into one scratch array, five layers for version
		// 3 or higher and three otherwise, keeping the reads in step with the format.
		byte[] mapInfo = new byte[w * h];
		m_File.read(mapInfo, w * h);
		m_File.read(mapInfo, w * h);
		
		if(b_version > 2)
		{
			m_File.read(mapInfo, w * h);
			m_File.read(mapInfo, w * h);
		}
		
		m_File.read(mapInfo, w * h);
		
		short sTemp = m_File.readShort();

		if (sTemp != 0) {
			for (int i = 0; i < sTemp; i++)
				m_File.readUTF();

			sTemp = m_File.readShort();

			// The main map's animation positions stay; these entries are skipped too.
			for (int i = 0; i < sTemp; i++) {
				m_File.readShort();
				m_File.readShort();
				m_File.readShort();// 地图动画名序列值
				m_File.readShort();// 动画动作序列值
				m_File.readShort();// 动作帧序列值
			}
		}

		// Collision rectangles become minimap outlines; m_MiniMapVec is not emptied, so a second
		// call adds to the first set.
		sTemp = m_File.readShort();

		for (int i = 0; i < sTemp; i++) {
			short index = m_File.readShort();
			short x = m_File.readShort();
			short y = m_File.readShort();
			short width = m_File.readShort();
			short height = m_File.readShort();
			short[] rect = { index, x, y, width, height };
			m_MiniMapVec.addElement(rect);
		}

		m_File.CloseFile();
		m_File = null;
	}

	// 移动小地图
	public void MoveMiniMap(int drgX, int drgY, int viewWidth, int viewHeight) {
		m_MiniMapX += drgX;
		m_MiniMapY += drgY;

		// The offset is kept between viewWidth - m_MiniMapWidth and 0; a view of 200 and a
		// minimap of 320 allow -120..0. The lower bound is applied last, so a minimap narrower
		// than the view ends at a positive offset.
		if (m_MiniMapX > 0)
			m_MiniMapX = 0;
		if (m_MiniMapY > 0)
			m_MiniMapY = 0;

		if (m_MiniMapX < viewWidth - m_MiniMapWidth)
			m_MiniMapX = viewWidth - m_MiniMapWidth;
		if (m_MiniMapY < viewHeight - m_MiniMapHeight)
			m_MiniMapY = viewHeight - m_MiniMapHeight;
	}

	// 重绘地图底层
	protected void Reflush(int viewX, int viewY) {
		// Rebuilds the buffer for the view at (viewX, viewY): clears it black, sets the top-left
		// tile, resets the ring offsets so buffer (0, 0) holds that tile, and paints both layers.
		m_BufferPen.setClip(0, 0, m_BufferWidth, m_BufferHeight);
		m_BufferPen.setColor(0, 0, 0);
		m_BufferPen.fillRect(0, 0, m_BufferWidth, m_BufferHeight);
		if (m_HCenter)
			m_LeftPos = 0;
		else
			m_LeftPos = (short) (viewX / Define.TILE_SIZE);
		if (m_VCenter)
			m_TopPos = 0;
		else
			m_TopPos = (short) (viewY / Define.TILE_SIZE);

		m_KaMaKeX = 0;
		m_KaMaKeY = 0;
		int tempRow = m_ScreenRow;
		// Near the map's right or bottom edge only the remaining tiles are painted: 40 rows with
		// top 30 and 16 buffer rows paints 10.
		if (m_TopPos + tempRow > m_MapRow)
			tempRow = m_MapRow - m_TopPos;
		int tempCol = m_ScreenCol;
		if (m_LeftPos + tempCol > m_MapCol)
			tempCol = m_MapCol - m_LeftPos;

		int tempX = 0;
		int tempY = 0;
		// A centred axis starts at the margin: a 160-pixel map on a 240-pixel screen is drawn 40
		// pixels in.
		if (m_HCenter)
			tempX = (Define.SCREEN_WIDTH - m_MapWidth) >> 1;
		if (m_VCenter)
			tempY = (Define.SCREEN_HEIGHT - m_MapHeight) >> 1;

		for (int i = 0; i < tempRow; i++) {
			for (int j = 0; j < tempCol; j++) {
				int mapIndex = (m_TopPos + i) * m_MapCol + m_LeftPos + j;
				if (mapIndex >= m_mapinfo_low.length || mapIndex < 0)
					continue;

				short num = m_mapinfo_low[mapIndex];

				int drawx = Define.TILE_SIZE * j + tempX;
				int drawy = Define.TILE_SIZE * i + tempY;
				if (num < 0)
					num += 256;
				// Tile 0 in the lower layer is filled with the pen's black so the slot keeps
				// nothing from earlier drawing.
				if (num > 0) {
					short cx = (short) (num / m_PicColNum);
					short cy = (short) (num % m_PicColNum);
					m_BufferPen.drawRegion(m_MapImg, Define.TILE_SIZE * cy,
							Define.TILE_SIZE * cx, Define.TILE_SIZE,
							Define.TILE_SIZE,
							m_low_transform[(m_TopPos + i) * m_MapCol
									+ (m_LeftPos + j)], drawx, drawy,
							18);
				} else {
					m_BufferPen
							.fillRect(drawx, drawy, Define.TILE_SIZE,
									Define.TILE_SIZE);
				}

				// The upper tile is drawn over the lower one in the same slot.
				if (m_mapinfo_high != null) {
					num = m_mapinfo_high[(m_TopPos + i) * m_MapCol
							+ (m_LeftPos + j)];

					if (num < 0)
						num += 256;
					if (num > 0) {
						short cx = (short) (num / m_PicColNum);
						short cy = (short) (num % m_PicColNum);
						m_BufferPen.drawRegion(m_MapImg, Define.TILE_SIZE * cy,
								Define.TILE_SIZE * cx, Define.TILE_SIZE,
								Define.TILE_SIZE, m_high_transform[(m_TopPos + i)
										* m_MapCol + (m_LeftPos + j)], drawx,
								drawy, 18);
					}
				}
			}
		}
	}

	// 释放地图资源
	public void Release() {
		// After this the layer arrays are null, so InitMap must run before the map is drawn again.
		ReleaseMapData();
		m_MapImg = null;
	}

	// 移除地图碰撞点
	public void RemoveCollideRect(int index) {
		// Removes the first rectangle whose stored id equals index, not the one at that list
		// position; an unknown id changes nothing.
		for (int i = 0; i < m_CollideRectVec.size(); i++)
			if (m_CollideRectVec.elementAt(i)[0] == index) {
				m_CollideRectVec.removeElementAt(i);
				break;
			}
	}

	// 地图滚动
	public boolean ScrollMap(int scrollX, int scrollY) {
		// Moves the view on each axis that is not centred and clamps it to 0 .. map size minus
		// screen size. It returns false at the first clamp, before the other axis moves if x was
		// clamped, and true otherwise. The refresh flag is not set; Update paints the newly shown
		// tiles.
		boolean bFlag = false;
		if (!m_HCenter) {
			m_ViewProtX += scrollX;
			if (m_ViewProtX < 0) {
				m_ViewProtX = 0;
				return bFlag;
			}
			if (m_ViewProtX > (int) GetMapWidth() - Define.SCREEN_WIDTH) {
				m_ViewProtX = GetMapWidth() - Define.SCREEN_WIDTH;
				return bFlag;
			}
		}
		if (!m_VCenter) {
			m_ViewProtY += scrollY;
			if (m_ViewProtY < 0) {
				m_ViewProtY = 0;
				return bFlag;
			}
			if (m_ViewProtY > GetMapHeight() - Define.SCREEN_HEIGHT) {
				m_ViewProtY = GetMapHeight() - Define.SCREEN_HEIGHT;
				return bFlag;
			}
		}
		return true;
	}

	// 设置是否刷新地图
	public void SetFlushMap(boolean v) {
		m_ReFlushMap = v;
	}

	// 设置小地图位置
	public void SetMiniMapPos(int x, int y, int viewWidth, int viewHeight) {
		// Centres point x in the view, then pulls back when x plus the view width passes the
		// minimap width, to the same lower bound as MoveMiniMap.
		if (x > viewWidth / 2)
			m_MiniMapX = -(x - viewWidth / 2);
		else
			m_MiniMapX = 0;
		if (y > viewHeight / 2)
			m_MiniMapY = -(y - viewHeight / 2);
		else
			m_MiniMapY = 0;
		if (x + viewWidth > m_MiniMapWidth)
			m_MiniMapX = viewWidth - m_MiniMapWidth;
		if (y + viewHeight > m_MiniMapHeight)
			m_MiniMapY = viewHeight - m_MiniMapHeight;
	}

	// 设置视图坐标
	public void SetViewXY(int viewx, int viewy) {
		// An axis on which the map is no larger than the screen is centred: a 160-pixel map on a
		// 240-pixel screen gives a view of 40. Later SetViewXY and ScrollMap calls then leave that
		// axis alone until InitMap.
		if (!m_HCenter) {
			if (m_MapWidth > Define.SCREEN_WIDTH)
				m_ViewProtX = viewx;
			else {
				m_ViewProtX = (Define.SCREEN_WIDTH - m_MapWidth) >> 1;
				m_HCenter = true;
			}
		}
		if (!m_VCenter) {
			if (m_MapHeight > Define.SCREEN_HEIGHT)
				m_ViewProtY = viewy;
			else {
				m_ViewProtY = (Define.SCREEN_HEIGHT - m_MapHeight) >> 1;
				m_VCenter = true;
			}
		}

		// The next DrawbackMap rebuilds the whole buffer for the new position.
		m_ReFlushMap = true;
	}

	// 设置视图坐标（无超出对齐）
	public void SetViewXYS(int viewx, int viewy) {
		// Sets the view with no clamping or centring checks; the centring flags keep their state.
		m_ViewProtX = viewx;
		m_ViewProtY = viewy;
		m_ReFlushMap = true;
	}

	// 更新地图动画,并按视图移动在缓冲区补画新露出的行列
	public void Update() {
		for (int i = 0; i < m_FrontVec.size(); i++)
			m_FrontVec.elementAt(i).Update();

		// New top-left tile from the view; a centred axis stays at 0.
		short newLeft, newTop;
		if (m_HCenter)
			newLeft = 0;
		else
			newLeft = (short) (m_ViewProtX / Define.TILE_SIZE);
		if (m_VCenter)
			newTop = 0;
		else
			newTop = (short) (m_ViewProtY / Define.TILE_SIZE);

		// This scrolls the ring instead of redrawing. Only the one column and one row that came
		// into view are painted, even when newLeft or newTop moved by more than one tile since the last call.
		if (newLeft != m_LeftPos || newTop != m_TopPos) {
			if (!m_HCenter) {
				int k = -1, x, y;

				// Leftward move: the ring origin steps back one tile, wrapping below 0 (a 256
				// buffer with 16-pixel tiles goes from 0 to 240), and the new left column is
				// painted at the new origin.
				if (newLeft < m_LeftPos) {// 左搬运
					m_KaMaKeX -= Define.TILE_SIZE;
					if (m_KaMaKeX < 0)
						m_KaMaKeX += m_BufferWidth;
				}
				x = m_KaMaKeX;
				y = m_KaMaKeY + (m_VCenter ? (Define.SCREEN_HEIGHT - m_MapHeight) >> 1
						: 0);
				// Rightward move: the column that becomes the last buffered one, m_ScreenCol +
				// newLeft - 1, is painted into the dropped column's slot at the old origin; with
				// 16 buffer columns and left going from 3 to 4 that is column 19. The origin then
				// steps forward.
				if (newLeft < m_LeftPos) {
					m_LeftPos = newLeft;
					k = m_LeftPos;
				} else if (newLeft > m_LeftPos) {
					k = m_ScreenCol + newLeft - 1;
				}

				// Rows are walked from the ring's top slot with the old m_TopPos, wrapping at the
				// buffer height; the vertical step below runs after m_LeftPos is updated.
				if (k != -1) {
					for (int i = 0; i < m_ScreenRow; i++) {
						int mapIndex = (m_TopPos + i) * m_MapCol + k;
						// Out-of-range indices are skipped, but the y step still runs so later
						// rows keep their slots.
						if (mapIndex < m_mapinfo_low.length && mapIndex >= 0) {
							short num = m_mapinfo_low[mapIndex];

							m_BufferPen.setClip(x, y, Define.TILE_SIZE,
									Define.TILE_SIZE);

							if (num < 0)
								num += 256;
							if (num > 0) {
								short cx = (short) (num / m_PicColNum);
								short cy = (short) (num % m_PicColNum);
								m_BufferPen.drawRegion(m_MapImg, Define.TILE_SIZE
										* cy, Define.TILE_SIZE * cx,
										Define.TILE_SIZE, Define.TILE_SIZE,
										m_low_transform[(m_TopPos + i) * m_MapCol
												+ k], x, y, 18);
							} else
								m_BufferPen.fillRect(x, y, Define.TILE_SIZE,
										Define.TILE_SIZE);

							if (m_mapinfo_high != null) {
								num = m_mapinfo_high[mapIndex];
								if (num < 0)
									num += 256;

								if (num > 0) {
									short cx = (short) (num / m_PicColNum);
									short cy = (short) (num % m_PicColNum);
									m_BufferPen.drawRegion(m_MapImg, Define.TILE_SIZE
											* cy, Define.TILE_SIZE * cx, Define.TILE_SIZE,
											Define.TILE_SIZE, m_high_transform[(m_TopPos
													+ i)
													* m_MapCol + k], x, y,
											18);
								}
							}
						}
						y += Define.TILE_SIZE;
						y %= m_BufferHeight;
					}
				}

				if (newLeft > m_LeftPos) {
					m_LeftPos = newLeft;
					m_KaMaKeX += Define.TILE_SIZE;
					m_KaMaKeX %= m_BufferWidth;
				}
			}

			// 上下搬运
			if (!m_VCenter) {
				int k = -1, x, y;

				// Rows follow the same steps: an upward move shifts m_KaMaKeY back first, and a
				// downward move paints row m_ScreenRow + newTop - 1 into the dropped top row's
				// slot, then shifts it forward.
				if (newTop < m_TopPos) {
					m_KaMaKeY -= Define.TILE_SIZE;
					if (m_KaMaKeY < 0)
						m_KaMaKeY += m_BufferHeight;
				}
				x = m_KaMaKeX + (m_HCenter ? (Define.SCREEN_WIDTH - m_MapWidth) >> 1
						: 0);
				y = m_KaMaKeY;

				if (newTop < m_TopPos) {
					m_TopPos = newTop;
					k = m_TopPos;
				} else if (newTop > m_TopPos) {
					k = m_ScreenRow + newTop - 1;
				}

				if (k != -1) {
					// Columns are walked from the ring's left slot using the updated m_LeftPos,
					// wrapping at the buffer width.
					for (int i = 0; i < m_ScreenCol; i++) {
						int mapIndex = k * m_MapCol + (m_LeftPos + i);
						if (mapIndex < m_mapinfo_low.length && mapIndex >= 0) {
							short num = m_mapinfo_low[mapIndex];
							m_BufferPen.setClip(x, y, Define.TILE_SIZE,
									Define.TILE_SIZE);

							if (num < 0)
								num += 256;
							if (num > 0) {
								short cx = (short) (num / m_PicColNum);
								short cy = (short) (num % m_PicColNum);
								m_BufferPen.drawRegion(m_MapImg, Define.TILE_SIZE
										* cy, Define.TILE_SIZE * cx,
										Define.TILE_SIZE, Define.TILE_SIZE,
										m_low_transform[m_MapCol * k
												+ (m_LeftPos + i)], x, y,
										18);
							} else
								m_BufferPen.fillRect(x, y, Define.TILE_SIZE,
										Define.TILE_SIZE);

							if (m_mapinfo_high != null) {
								num = m_mapinfo_high[mapIndex];
								if (num < 0)
									num += 256;

								if (num > 0) {
									short cx = (short) (num / m_PicColNum);
									short cy = (short) (num % m_PicColNum);
									m_BufferPen.drawRegion(m_MapImg, Define.TILE_SIZE
											* cy, Define.TILE_SIZE * cx, Define.TILE_SIZE,
											Define.TILE_SIZE, m_high_transform[m_MapCol
													* k + (m_LeftPos + i)], x, y,
											18);
								}
							}
						}
						x += Define.TILE_SIZE;
						x %= m_BufferWidth;
					}
				}

				if (newTop > m_TopPos) {
					m_TopPos = newTop;
					m_KaMaKeY += Define.TILE_SIZE;
					m_KaMaKeY %= m_BufferHeight;
				}
			}
		}
	}

	// 设置裁剪区
	public void setClipRect(Graphics g, int x, int y, int width, int height) {
		// Clamps the rectangle to the screen, holding its top at m_MapOffY, as set by the last
		// DrawbackMap, instead of 0.
		int x1 = x;
		int y1 = y;
		int x2 = x + width;
		int y2 = y + height;
		if (x1 < 0)
			x1 = 0;
		if (y1 < m_MapOffY)
			y1 = m_MapOffY;
		if (x2 > Define.SCREEN_WIDTH)
			x2 = Define.SCREEN_WIDTH;
		if (y2 > Define.SCREEN_HEIGHT)
			y2 = Define.SCREEN_HEIGHT;

		g.setClip(x1, y1, x2 - x1, y2 - y1);
	}

	// 释放地图数据
	private void ReleaseMapData() {
		// Empties collision rectangles and placements and drops the layer arrays; the name reset
		// makes the next InitMap load the file again.
		m_CollideRectVec.removeAllElements();
		// An animation's data and image leave ResManager's caches only when no later entry uses
		// the same data file, so a shared file is removed with its last user.
		while (m_FrontVec.size() != 0) {
			AniManager ani = m_FrontVec.elementAt(0);
			boolean bFlag = true;
			for (int i = 1; i < m_FrontVec.size(); i++)
				if (ani.m_FileName
						.equals(m_FrontVec.elementAt(i).m_FileName)) {
					bFlag = false;
					break;
				}
			if (bFlag) {
				ResManager.m_AniDatatable.remove(ani.m_FileName);
				ResManager.m_AniImagetable.remove(ani.m_ImgName);
			}
			// Each animation is released and taken off the list; the loop ends when the list is
			// empty.
			ani.Release();
			m_FrontVec.removeElement(ani);
		}
		m_mapinfo_low = null;
		m_mapinfo_high = null;
		m_mapblock = null;
		m_low_transform = null;
		m_high_transform = null;
		m_MapDataName = "";
	}
}
