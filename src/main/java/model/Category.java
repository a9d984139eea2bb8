/*
 * Holds one category read from the server's JSON. subGroupLevel holds its SubCat array; an empty
 * array marks a leaf, and ActSubCat fetches a leaf's objects instead of opening children.
 */
package model;

import org.json.JSONArray;

public class Category {

    private final int id;
    private final String name;
    private final String image;
    private final JSONArray subGroupLevel;

    public Category(int id, String name, String image, JSONArray subGroupLevel) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.subGroupLevel = subGroupLevel;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public JSONArray getSubGroupLevel() {
        return subGroupLevel;
    }
}
