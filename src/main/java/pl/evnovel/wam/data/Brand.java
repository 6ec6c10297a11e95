/*
 * Holds a battery brand's id, its name and its editable list of models.
 */
package pl.evnovel.wam.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A battery brand with its models, stored by BrandsDao as JSON in Brands.json.
 */
public class Brand {

	/**
	 * Stays 0 until setId is called with the stored id.
	 */
	private long id;
	private String name;
	private List<SSBModel> models = new ArrayList<>();

	public Brand(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The live list is returned, so callers can add or remove models before an update.
	 */
	public List<SSBModel> getModels() {
		return models;
	}

	@Override
	public String toString() {
		// Code finds brands by this name, both in combo boxes and in the tests.
		return name;
	}

}
