package com.mibevan.truyencv.reader.core.pagination.models;

import java.util.ArrayList;
import java.util.List;

public class TextLine extends Line{
    public List chars = new ArrayList<>();
    public TextLine(int position){
        super(position);
    }
    /**
     * Joins each Char's text in list order; an empty list gives "", and chars must hold only
     * Char.
     */
    @Override public final String toString(){
        StringBuilder sb = new StringBuilder();
        for(Char c : (List<Char>) chars){
            sb.append(c.text);
        }
        return sb.toString();
    }
}
