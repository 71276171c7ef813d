package com.galvafen.Custom;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Framework;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.ToolsManager;

// UI场景控制类
public class UI_Scene implements Framework
{
	//* UI场景类变量定义
	public AniManager 	m_MenuAni = null;
	
	// 当前选中的制作方式
	public int			m_SelectAction  = 0 ; 
	// UI绘制的参考点，默认为屏幕中心
    private int    		m_UIReferencePosX = Define.SCREEN_WIDTH/2;
    private int 		m_UIReferencePosY = Define.SCREEN_HEIGHT/2;
    
    // 放置一些与UI界面相关的图片
    public Image		m_PanelImg = null;		// Panel图片
	public Image		m_ScrollBar = null;		// 滚动条上的进度条
	public Image 		m_MoneyImg  = null;
	public Image		m_RedNumImg = null;		// 红色数字图片  素材库
	public Image		m_GrueenNumImg = null;	// 绿色数字图片	素材库
	public Image 		m_PlusImg = null;		// +
	public Image		m_MinusImg = null;      // -
    
    //* UI场景类函数定义
    //* 材料制作UI
	public void DrawRefinery(Graphics g,int nOld,Sprite item,int m_DstIndex)
	{
		// 设置Clip为整个屏幕范围
        g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
        
        // 绘制材料制作界面的背景
        m_MenuAni.SetAnimation(9);
		// Every anchor point below is read from animation 9's current frame; nOld is set back at
		// the end so the shared m_MenuAni is left as the caller had it.
		m_MenuAni.DrawAnimation(g, -1, -1);
		
		short nPresentCost = g_Global.m_ResManager.GetItem(m_DstIndex, 1)[13];
		short nMakingCost = g_Global.m_ResManager.GetItem(m_DstIndex, 1)[11];
		short nUpGradePresentCost = g_Global.m_ResManager.GetItem(m_DstIndex, 1)[12];

		// Differences between item nPresentCost and the target item for fields 2 to 8; field [13]
		// is used here as an item index, not drawn.
		int nDelFire = g_Global.m_ResManager.GetItem(nPresentCost, 1)[2] - g_Global.m_ResManager.GetItem(m_DstIndex, 1)[2];
		int nDelWood = g_Global.m_ResManager.GetItem(nPresentCost, 1)[3] - g_Global.m_ResManager.GetItem(m_DstIndex, 1)[3]; 
		int nDelWater = g_Global.m_ResManager.GetItem(nPresentCost, 1)[4] - g_Global.m_ResManager.GetItem(m_DstIndex, 1)[4]; 
		int nDelEarth = g_Global.m_ResManager.GetItem(nPresentCost, 1)[5] - g_Global.m_ResManager.GetItem(m_DstIndex, 1)[5]; 
		// Star fields are read in reverse, 8, 7, 6, onto anchor points 6, 7, 8.
		int nDelStar1 = g_Global.m_ResManager.GetItem(nPresentCost, 1)[8] - g_Global.m_ResManager.GetItem(m_DstIndex, 1)[8];
		int nDelStar2 = g_Global.m_ResManager.GetItem(nPresentCost, 1)[7] - g_Global.m_ResManager.GetItem(m_DstIndex, 1)[7];
		int nDelStar3 = g_Global.m_ResManager.GetItem(nPresentCost, 1)[6] - g_Global.m_ResManager.GetItem(m_DstIndex, 1)[6];
		
		// Digit width is image width / 10, so the digit images must hold ten equal-width glyphs
		// side by side.
		ToolsManager.DrawNumber(g, m_RedNumImg, nMakingCost, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 20);
		ToolsManager.DrawNumber(g, m_RedNumImg, nUpGradePresentCost, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 1), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 1), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		// A negative difference draws the minus sign and green digits of its absolute value; zero
		// or positive draws plus and red. E.g. -3 shows "-" and a green 3.
		g.drawImage(nDelFire<0?m_MinusImg:m_PlusImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 2), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 2), 20);
		ToolsManager.DrawNumber(g, nDelFire<0?m_GrueenNumImg:m_RedNumImg, nDelFire<0?-nDelFire:nDelFire, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 2), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 2), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		g.drawImage(nDelWood<0?m_MinusImg:m_PlusImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 3), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 3), 20);
		ToolsManager.DrawNumber(g, nDelWood<0?m_GrueenNumImg:m_RedNumImg, nDelWood<0?-nDelWood:nDelWood, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 3), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 3), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		g.drawImage(nDelWater<0?m_MinusImg:m_PlusImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 4), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 4), 20);
		ToolsManager.DrawNumber(g, nDelWater<0?m_GrueenNumImg:m_RedNumImg, nDelWater<0?-nDelWater:nDelWater, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 4), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 4), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		g.drawImage(nDelEarth<0?m_MinusImg:m_PlusImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 5), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 5), 20);
		ToolsManager.DrawNumber(g, nDelEarth<0?m_GrueenNumImg:m_RedNumImg, nDelEarth<0?-nDelEarth:nDelEarth, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 5), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 5), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		g.drawImage(nDelStar1<0?m_MinusImg:m_PlusImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 6), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 6), 20);
		ToolsManager.DrawNumber(g, nDelStar1<0?m_GrueenNumImg:m_RedNumImg, nDelStar1<0?-nDelStar1:nDelStar1, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 6), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 6), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		g.drawImage(nDelStar2<0?m_MinusImg:m_PlusImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 7), 20);
		ToolsManager.DrawNumber(g, nDelStar2<0?m_GrueenNumImg:m_RedNumImg, nDelStar2<0?-nDelStar2:nDelStar2, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 7), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		g.drawImage(nDelStar3<0?m_MinusImg:m_PlusImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 8), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 8), 20);
		ToolsManager.DrawNumber(g, nDelStar3<0?m_GrueenNumImg:m_RedNumImg, nDelStar3<0?-nDelStar3:nDelStar3, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 8), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 8), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		// Field [14] is shown as is when action 1 is selected, otherwise times 5: a value of 20
		// shows 20 or 100.
		ToolsManager.DrawNumber(g, m_RedNumImg, g_Global.m_ResManager.GetItem(m_DstIndex, 1)[14]*(m_SelectAction == 1?1:5), m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 9), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 9), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		
		int nIndex = 0;
		int nWidth = 19*5;
		int nHeight = 19+4;
		for(nIndex=0;nIndex<2;nIndex++)
		{
			if(nIndex == m_SelectAction)
			{
				g.setColor(1918809);	// 上面颜色
			}
			else
			{
				g.setColor(924190);		
			}
			// Buttons sit on anchor points 10 and 11, offset (-47, -11), size 95 x 23; the one
			// equal to m_SelectAction gets the lighter fill.
			g.fillRoundRect(m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), nIndex+10)-47, m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), nIndex+10)-11, nWidth, nHeight, 10, 10);
			g.setColor(0xffffff);
			g.drawRoundRect(m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), nIndex+10)-47, m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), nIndex+10)-11, nWidth, nHeight, 10, 10);
		}
		
		// 目标部分
		g.setClip(m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 10)-47, m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 10)-11+2, nWidth, 19);
		// Clip top is ref-9, and the image is drawn 114 (6*19) above it, so only row 6 of the
		// 19-pixel panel strip shows in the first button.
		g.drawImage(m_PanelImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 10), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 10)-114-9, 17);
		g.setClip(m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 11)-47, m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 11)-11+2, nWidth, 19);
		// Same as above with 133 = 7*19, so row 7 of the panel strip shows in the second button.
		g.drawImage(m_PanelImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 11), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 11)-133-9, 17);
		
		// 还原动画
		m_MenuAni.SetAnimation(nOld);
	}
	
	// 绘制滚动条
	public void DrawScrollBar(Graphics g,int x,int y,int nMaxHeight,int nMaxCount,int nCount)
	{
		// nMaxHeight is an absolute bottom y, not a height: travel is from y down to it minus the
		// bar's own height.
		int nMoveDis = nMaxHeight-y-m_ScrollBar.getHeight();// 排除底部高度
		
		// Drawing the end position directly also skips the division when nCount and nMaxCount are
		// both 0.
		if(nCount==nMaxCount)	// 条拉到底时候
		{
			g.drawImage(m_ScrollBar, x, y+nMoveDis, 17);
			return;
		}
			
		// Multiply before dividing to keep integer precision: travel 100, count 1 of 3 gives 33.
		g.drawImage(m_ScrollBar, x, y+(nMoveDis*nCount/nMaxCount), 17);
	}
	
	// * 新的选择界面
	public void DrawSelectBoard(Graphics g,int nMoney,int nMoneyIndex,int nFile[],int nSelect)
	{
		// 没有金钱行时，选项从顶部开始排列
		boolean bNoMoneyRow = true;
		if(nMoneyIndex!=-1)
			bNoMoneyRow = false;
	    
	    // 计算EquitementPanel大小
	    int nWidth = 19*10;
	    // Three options without money: 3*19+20 = 77, plus 2*5 = 87. With money: 4*19+20 = 96, plus
	    // 2*5+5 = 111.
	    int nHeight = 0; 
	    if(nMoneyIndex==-1)
	    	nHeight = nFile.length*19+20;
	    else
	    	nHeight = (nFile.length+1)*19+20;
	   
	    if(bNoMoneyRow == true)
	    	nHeight +=  (nFile.length-1)*5;
	    else
	    	nHeight += (nFile.length-1)*5+5;
	    
	    // 绘制EquitementPanel的框
	    int nRectX = Define.SCREEN_WIDTH/2-95;
	    // Panel is 190 wide, centred on screen both ways.
	    int nRectY = Define.SCREEN_HEIGHT/2-nHeight/2;
	    ToolsManager.drawBorder(g, nRectX, nRectY, nWidth, nHeight, ToolsManager.m_BoardImg, ToolsManager.PANELBORDERINFO, 924190);
	    
	    // 绘制金钱面版
	    int nIndex = 0;
	    g.setColor(0xffffff);	// 设置颜色为白色
	    if(nMoneyIndex!=-1)
	    {
	    	g.setClip(nRectX+5, nRectY+5, m_PanelImg.getWidth(), 19);
	    	// Shifting the image up by nMoneyIndex*19 puts that row of the panel strip inside the
	    	// 19-pixel clip.
	    	g.drawImage(m_PanelImg, nRectX+5, nRectY+5-nMoneyIndex*19, 18);
	    	// Clip is reset before the number so the digits are not cut by the panel row clip.
	    	g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
	    	ToolsManager.DrawNumber(g, m_MoneyImg, nMoney, nRectX+10+76, nRectY+7, m_MoneyImg.getWidth()/10, m_MoneyImg.getHeight(), 18);
	    }
	    
	    // 绘制选择面版
	    for(nIndex=0;nIndex<nFile.length;nIndex++)
	    {
	    	// An nSelect outside 0..length-1 highlights no option.
	    	if(nIndex == nSelect)
			{
				g.setColor(1918809);	// 上面颜色
			}
			else
				g.setColor(924190);
		    	 
	    	// The previous option left the clip on its own panel row; it must be full screen
	    	// before the next button is drawn.
	    	g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
			// 绘制EquipmentPanel
			if(bNoMoneyRow == true)
			{
				// 绘制button
				g.fillRoundRect(nRectX+10, nRectY+4+nIndex*19+nIndex*5+5,170,19+2,10,10);
				g.setColor(0xffffff);
				g.drawRoundRect(nRectX+10, nRectY+4+nIndex*19+nIndex*5+5,170,19+2,10,10);
				// 绘制Panel
				g.setClip(nRectX+10, nRectY+5+nIndex*19+nIndex*5+5,170,19);
				// Rows are 24 apart (19 + 5 gap); the 21-high button starts one pixel above the
				// 19-high clip so it frames the panel row nFile[nIndex].
				g.drawImage(m_PanelImg, Define.SCREEN_WIDTH/2, nRectY+5+nIndex*19+nIndex*5+5-nFile[nIndex]*19,17);
					
			}
			else
			{
				// 绘制button
				g.fillRoundRect(nRectX+10, nRectY+4+(nIndex+1)*19+nIndex*5+5,170,19+2,10,10);
				g.setColor(0xffffff);
				g.drawRoundRect(nRectX+10, nRectY+4+(nIndex+1)*19+nIndex*5+5,170,19+2,10,10);
				// 绘制Panel
				g.setClip(nRectX+10, nRectY+5+(nIndex+1)*19+nIndex*5+5,170,19);
				// With a money row every option moves down by one 19-pixel row.
				g.drawImage(m_PanelImg, Define.SCREEN_WIDTH/2, nRectY+5+(nIndex+1)*19+nIndex*5+5-nFile[nIndex]*19,17);
			}
	    }
	}
}
