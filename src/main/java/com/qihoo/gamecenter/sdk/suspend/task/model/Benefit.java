/*
 * Plain holder for one benefit entry of five text fields, filled by ProfileInfo.parse from each
 * element of the response's "benefit" array and read back through its getters.
 */
package com.qihoo.gamecenter.sdk.suspend.task.model;

/**
 * 游戏影响接口告诉的权益实体类
 */
public class Benefit {
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getIcon() {
			return icon;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		/**
		 * Each field comes from the same-named key of a benefit JSON object, read with optString,
		 * so a missing key yields an empty string rather than null.
		 */
		private String content;
		private String icon;
		private String title;
		private String type;
		private String url;
}
