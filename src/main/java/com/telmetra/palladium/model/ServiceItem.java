package com.telmetra.palladium.model;

/** A service of the mall that the wayfinder can lead to. */
public class ServiceItem {
	public int serviceid;
	public String title;

	/** The title to show; services carry a single title. */
	public String getTitleByLanguage() {
		return title;
	}
}
