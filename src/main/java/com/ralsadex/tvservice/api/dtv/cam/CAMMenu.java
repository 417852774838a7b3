package com.ralsadex.tvservice.api.dtv.cam;

/**
 * The CAM menu has consisted of four parts(title, sub title, items, bottom), the index of list is
 * corresponding the fin line of mmi_show_menu_list. A cam menu like:
 * | *title*                                    |
 * | *subtitle*                                 |
 * |                                            |
 * | 1.xxxx                                     |
 * | 2.xxxx                                     |
 * |                                            |
 * | *bottom*                                   |
 *
 * @hide
 */
public abstract class CAMMenu {
	/**
	 * Responds to the cam's menu.
	 * @param answ
	 * 		Respond value, if < 0 is cancel , else tells the cam which item selected
	 * @return
	 *      Responds state
	 */
	public abstract boolean answerMenu(int answ);

	/**
	 * Close the cam'menu
	 * @return
	 * 		Close state
	 */
	public abstract boolean close();

	/**
	 * Keeps the given references as they are. The items array is not copied, so later writes to
	 * the caller's array show up in getItems.
	 */
	public CAMMenu(String title,String subTitle,String[] items,String bottom){
		this.title=title;
		this.subtitle=subTitle;
		this.items=items;
		this.bottom=bottom;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * @return the items
	 */
	public String[] getItems() {
		// Returns the stored array itself, so a caller writing into it changes this menu's items
		// too.
		return items;
	}

	/**
	 * @return the bottom
	 */
	public String getBottom() {
		return bottom;
	}

	private String title;
	private String subtitle;
	private String[] items;
	private String bottom;




}
