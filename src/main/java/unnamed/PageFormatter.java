/*
 * Lays out marked-up, multi-colour text in a clipped box and draws it either as pages the player
 * steps through or as vertically scrolling text. Per-slot counters for paging, scrolling and
 * blinking are kept in the static pageState table, which init must size before any other call.
 * drawPages and drawMoveString both call drawText and store the number of wrapped rows it returns.
 * nextPage and previousPage then use that row count to move between page starts. Each public
 * method except drawOutlined first checks the slot index with checkArea.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PageFormatter {
	private static final int
		RED = 0x00FF0000,GREEN = 0x0000FF00,
		BLUE = 0x000000FF,BLACK = 0x00000000,
		YELLOW = 0x00FFFF00,WHITE = 0x00FFFFFF;
	
	private static final int//状态常量
		stateMaxRow = 0,
		stateRow = 1,
		stateRowPerPage = 2,
		stateMaxPage = 3,
		stateNowPage = 4,
		stateColorIndex = 5,
		stateColor = 6,
		stateBlink = 7,
		stateOffset = 8;
	
	/**
	 * This is the default small system font, and init replaces it. drawText both measures and
	 * draws with it.
	 */
	private static Font font = Font.getFont(0,0,Font.SIZE_SMALL);
	private static int[][] pageState;
	
	public static final void init (byte a_pageNumber, Font fnt) {
		pageState = new int[a_pageNumber][9];
		
		font = fnt;
	}

	public static final void resetPage (final int a_page) {
		if (checkArea (a_page,"InitStrData")) {
			return;
		}
		
		for (int i = 0;i < pageState[a_page].length;i++) {
			pageState[a_page][i] = 0;
		}
	}
	
	public static final int getMaxRow(final int a_page) {
		if (checkArea (a_page,"GetMaxRow")) {
			return 0;
		}
		
		return pageState[a_page][stateMaxRow];
	}
	
	public static final int getNowRow(final int a_page) {
		if (checkArea (a_page,"GetNowRow")) {
			return 0;
		}
		
		return pageState[a_page][stateRow];
	}
	
	public static final int getPageRow(final int a_page) {
		if (checkArea (a_page,"GetPageRow")) {
			return 0;
		}
		
		return pageState[a_page][stateRowPerPage];
	}
	
	/**
	 * Moves the start row forward one page and wraps to page 1 at the end. With 20 rows and 8 per
	 * page, the start goes 0, 8, 16, then back to 0, because 16 + 8 is not below 20.
	 */
	public static final void nextPage(final int a_page) {
		if (checkArea (a_page,"NextPage")) {
			return;
		}
		
		if (pageState[a_page][stateRow] + pageState[a_page][stateRowPerPage] 
				< pageState[a_page][stateMaxRow]) {
			
			pageState[a_page][stateRow] = (short)
				(pageState[a_page][stateRow] + pageState[a_page][stateRowPerPage]);
			
			pageState[a_page][stateNowPage] += 1;
			
		} else {
			pageState[a_page][stateRow] = 0;
			pageState[a_page][stateNowPage] = 1;
		}
	}
	
	/**
	 * Steps back a page, and from row 0 wraps to the start of the last page. With 20 rows and 8
	 * per page, 20 / 8 * 8 gives 16. With 16 rows it also gives 16, and the exact-multiple check
	 * pulls it back to 8. Rows per page must already be nonzero, which drawPages sets.
	 */
	public static final void previousPage(final int a_page) {
		if (checkArea (a_page,"PreviousPage")) {
			return;
		}
		
		if (pageState[a_page][stateRow] > 0) {
			
			pageState[a_page][stateRow] = (short)
				(pageState[a_page][stateRow] - pageState[a_page][stateRowPerPage]);
			
			pageState[a_page][stateNowPage] -= 1;
			
		} else if (pageState[a_page][stateRow] == 0){
			pageState[a_page][stateRow] = (short)(
				pageState[a_page][stateMaxRow] / pageState[a_page][stateRowPerPage]
					* pageState[a_page][stateRowPerPage]); 
			
			pageState[a_page][stateNowPage] = pageState[a_page][stateMaxPage];
			
			if (pageState[a_page][stateMaxRow] % pageState[a_page][stateRowPerPage] == 0) {
				pageState[a_page][stateRow] -= pageState[a_page][stateRowPerPage];
			}
		}
	}
	
	/**
	 * Draws the text raised by start row times raw, so the current page's first row lands at y and
	 * the clip hides the other rows. raw must be nonzero and no larger than height, because both
	 * feed the divisions below.
	 */
	public static final void drawPages(
			final int a_page, 
			Graphics g, 
			String a_str,
			final int x, 
			final int y,
			final int width,
			final int height,
			final int raw, 
			final int c,
			final boolean s) {
		
		if (checkArea (a_page,"DrawString")) {
			return;
		}

		g.setClip(x, y, width, height);
		pageState[a_page][stateMaxRow] = (short)drawText(a_page,g, a_str,
			x,y - pageState[a_page][stateRow] * raw,width, height, raw, c);

		// Example: 20 rows, height 100 and raw 12 give 8 rows per page. The page count is 20 / 8 =
		// 2, plus 1 for the remainder, so 3 pages.
		pageState[a_page][stateRowPerPage] = (short)(height / raw);
		
		pageState[a_page][stateMaxPage] = (short)
			(pageState[a_page][stateMaxRow] / pageState[a_page][stateRowPerPage]);
		
		pageState[a_page][stateMaxPage] += 
			(pageState[a_page][stateMaxRow] 
				% pageState[a_page][stateRowPerPage] != 0) ? 1 : 0;

		pageState[a_page][stateNowPage] = 
			(pageState[a_page][stateNowPage] <= 0) ? 
				(short)1 : pageState[a_page][stateNowPage];

		// The hint is drawn in colour c, centred in a one-row clip just below the box.
		if (s && pageState[a_page][stateMaxPage] > 0) {
			g.setClip (x, y + height, width, raw);
			g.setColor (c);
			
			g.drawString("上页 /下页 "
				,x + (width >> 1),y + height,Graphics.TOP|Graphics.HCENTER);
		}
	}

	/**
	 * Draws the text shifted by the slot's scroll offset. Once more than t calls have passed since
	 * the slot was reset, the offset moves by p on each call. A p of zero keeps the text still.
	 */
	public static final void drawMoveString(
			final int a_page,
			Graphics g,
			String a_str,
			final int x,
			final int y,
			final int width,
			final int height,
			final int raw,
			final int c,
			final int p,
			final int t) {
		
		if (checkArea (a_page,"DrawMoveString")) {
			return;
		}

		g.setClip(x, y, width, height);
		pageState[a_page][stateMaxRow] = (short)
			drawText(a_page,g, a_str, x, y + (pageState[a_page][stateOffset]),
				width, height, raw, c);

		if (p != 0) {
			if (pageState[a_page][stateBlink] > t) {
				pageState[a_page][stateOffset] += p;
				// Wraps the scroll. Text moving up past its full height (rows times raw) restarts
				// at height, below the box. Text moving down past height restarts just above the
				// box. Example: 5 rows with raw 12 are 60 pixels tall, so with p of -1 the offset
				// runs down to -61, then jumps to height.
				if (pageState[a_page][stateOffset] <= 0 
					&& abs(pageState[a_page][stateOffset]) 
						> pageState[a_page][stateMaxRow] * raw) {
					
					pageState[a_page][stateOffset] = (short)height;
				} else if (pageState[a_page][stateOffset] >= 0 
					&& pageState[a_page][stateOffset] > height) {
						
					pageState[a_page][stateOffset] = 
						(short) (-(pageState[a_page][stateMaxRow] * raw));
				}
			} 
		}
		
		// Counts calls for the start delay compared with t. resetPage sets this count back to
		// zero.
		pageState[a_page][stateBlink]++;
	}
	
	/**
	 * Draws the string four times in frameColor, shifted one pixel left, up, right and down, then
	 * once in color on top. The result is a one-pixel outline.
	 */
	public static final void drawOutlined (Graphics g, String str, int x, int y, int color, int frameColor, int anc) {
		int[][] outline =  { { -1,0 }, { 0,-1 }, { 1,0 }, { 0,1 } };
		g.setColor (frameColor);
		for (int i = 0;i < outline.length;i++) {
			g.drawString (str,x + outline[i][0],y + outline[i][1],anc);
		}
		g.setColor (color);
		g.drawString (str,x,y,anc);
	}
	
	/**
	 * Draws str one character at a time and returns the number of rows used, starting at 1. A new
	 * row starts when the next glyph plus its one-pixel gap would pass x + width. A code letter
	 * after '#' changes colour, toggles underline, outline or blink, breaks the row, or resets to
	 * colour c. Any other character after '#' leaves the '#' to be drawn.
	 */
	private static int drawText(
			final int a_page, 
			Graphics g, 
			String str, 
			final int x, 
			int y, 
			final int width, 
			final int height,
			final int raw, 
			final int c) { 
		
		g.setFont (font);
		
		boolean underlined = false,outlined = false,blinking = false;
		int tempX = 0;
		int row = 1;

		int[] colors = { RED,GREEN,BLUE,BLACK,YELLOW,WHITE };
		// The blink colour index advances once per call and cycles through the six colours, so
		// blinking text changes colour on each redraw.
		pageState[a_page][stateColorIndex]++;
		pageState[a_page][stateColorIndex] = 
			(pageState[a_page][stateColorIndex]) > colors.length - 1 ? 
				(short) 0 : pageState[a_page][stateColorIndex];

		g.setColor (c);

		char[] astr = str.toCharArray(); 

		for (int i = 0;i < astr.length;i++) {
			// '#' followed by a code letter: colour, underline, row break, reset, blink or outline
			if (astr[i] == '#' && i + 1 < astr.length) {
				char code;
				if ((code = astr[i + 1]) == 'R') {
					g.setColor (RED);
					i++;continue;
				} else if (code == 'G') {
					g.setColor (GREEN);
					i++;continue;
				} else if (code == 'B') {
					g.setColor (BLUE);
					i++;continue;
				} else if (code == 'K') {
					g.setColor (BLACK);
					i++;continue;
				} else if (code == 'Y') {
					g.setColor (YELLOW);
					i++;continue;
				} else if (code == 'W') {
					g.setColor (WHITE);
					i++;continue;
				} else if (code == 'u') {
					underlined = underlined ? false : true;
					i++;continue;
				} else if (code == 'r') {
					tempX = 0;
					y += raw;
					row++;
					i++;continue;
				} else if (code == 'n') {
					g.setColor (c);
					underlined = outlined = false;
					if (blinking) {
						g.setColor (pageState[a_page][stateColor]);
					}
					blinking = false;
					i++;continue;
				} else if (code == 'b') {
					// Turning blink on saves the current colour in the slot. Turning it off, or
					// '#n' while blinking, restores that saved colour.
					blinking = blinking ? false : true;
					if (blinking) {
						pageState[a_page][stateColor] = 
							g.getColor();
					} else {
						g.setColor (pageState[a_page][stateColor]);
					}
					i++;continue;
				} else if (code == 's') {
					outlined = outlined ? false : true;
					i++;continue;
				}
			}
			
			if (i > str.length() - 1) {
				break;
			}
			
			if ((x + tempX) + font.charWidth (astr[i]) + 1 > x + width) {
				tempX = 0;
				y += raw;
				row++;
			}

			if (blinking) {
				g.setColor (colors[pageState[a_page][stateColorIndex]]);
			}
			
			if (outlined) {
				drawOutlined (g,"" + astr[i],x + tempX,y,g.getColor (),c,0);
			}

			g.drawString ("" + astr[i],x + tempX,y,0);
			
			if (underlined) {
				g.drawLine (
					x + tempX,
					y + raw - 1,
					x + tempX + font.charWidth (str.charAt (i)),
					y + raw - 1);
			}

			tempX = (tempX + font.charWidth (astr[i])) + 1;
		}
		
		return row;
	}
	
	private static int abs(final int num) {
		return (num >= 0) ? num : -num;
	}
	
	/**
	 * Prints the method name and index, then returns true, when a_page lies outside 0 to slot
	 * count minus 1.
	 */
	private static boolean checkArea (final int a_page,final String a_method) {
		if (a_page < 0 || a_page > pageState.length - 1) {
			System.out.println ("Error " + a_method + " aID:" + a_page);
			return true;
		}
		
		return false;
	}
}
