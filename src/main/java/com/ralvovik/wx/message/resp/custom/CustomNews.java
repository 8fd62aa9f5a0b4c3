/*
 * Holds the article list of a customer-service news message; fastjson writes it as an object with
 * one articles array.
 */
package com.ralvovik.wx.message.resp.custom;

import com.ralvovik.wx.message.resp.Articles;

import java.util.List;

public class CustomNews {

	private List<Articles> articles;

	public List<Articles> getArticles() {
		return articles;
	}

	public void setArticles(List<Articles> articles) {
		this.articles = articles;
	}
}
