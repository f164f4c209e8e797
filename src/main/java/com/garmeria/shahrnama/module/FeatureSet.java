/*
 * Groups features under a set name; the list is held as given, so items added through getFeatures
 * show up in the set.
 */
package com.garmeria.shahrnama.module;

import java.util.ArrayList;

public class FeatureSet {

	public String name;
	public ArrayList<Feature> features;

	public FeatureSet(String name, ArrayList<Feature> features) {
		this.name = name;
		this.features = features;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Feature> getFeatures() {
		return features;
	}

}
