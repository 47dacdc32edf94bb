/*
 * Mutable record of a book's name, type code, authors, description and cover, with a toString that
 * prints every field on one line.
 */
package com.mibevan.truyencv.reader.core.models;

import java.util.List;

public class Book {
    public String cover;
    public String description;
    public int type;
    public String name;
    public List<String> authors;

    @Override
    public final String toString() {
        return "Book{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", authors=" + authors +
                ", description='" + description + '\'' +
                ", cover='" + cover + '\'' +
                '}';
    }
}
