/*
 * Menu tree in the shape of WeChat's menu JSON, which fastjson builds from text or writes out.
 */
package com.ralvovik.wx.pojo;

import java.util.List;

/**
 * 自定义菜单，getter 名与微信菜单 JSON 的字段名相同
 */
public class Menu {

	/**
	 * This is null in a new Menu(), and the tests expect createMenu to fail for such a menu.
	 */
	private List<Button> button;

	public List<Button> getButton() {
		return button;
	}

	public void setButton(List<Button> button) {
		this.button = button;
	}

	/**
	 * 菜单按钮，有 sub_button 时为一级菜单
	 */
	public static class Button {

		private String name;
		private String type;
		private String key;
		private String url;
		/**
		 * The underscore in the name makes the getter give the JSON key sub_button. A button that
		 * holds sub_button may have no type, key or url, like the More button in the tests.
		 */
		private List<Button> sub_button;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public List<Button> getSub_button() {
			return sub_button;
		}

		public void setSub_button(List<Button> sub_button) {
			this.sub_button = sub_button;
		}
	}
}
