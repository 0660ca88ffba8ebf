package com.telmetra.palladium.model;

import java.util.List;

/** The address of the mall's page on the social network name. */
public class SocialItem {
	public String name;
	public String url;

	public static List<SocialItem> getAll() {
		return Database.query(SocialItem.class, null);
	}
}
