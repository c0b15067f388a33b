/*
 * Holds a search-history keyword with an optional id; equality and hashing look only at the name,
 * never at the id.
 */
package com.calladex.health.db.model.nutrition;

import java.io.Serializable;

/**
 * A food search keyword kept in the search history. Equal when the keyword is.
 */
public class SearchBean implements Serializable {

    private Long id;
    private String name;

    public SearchBean() {
    }

    public SearchBean(String name) {
        this.name = name;
    }

    public SearchBean(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The id is ignored, so two rows with the same keyword but different ids are equal, and a hash
     * set keeps just one of them.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof SearchBean && name != null && name.equals(((SearchBean) obj).name);
    }

    @Override
    public int hashCode() {
        // Matches equals: the name alone decides the hash, and a null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }
}
