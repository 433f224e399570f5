package com.jalladex.jalladex;

import android.content.Context;

import java.util.ArrayList;

// the languages as icon-text rows: a row shows the language's flag and text, an item is the Class_Language
public class ListAdapter_Language extends ListAdapter_menuTextIcon {

    private ArrayList<Class_Language> languages;

    public ListAdapter_Language(Context aContext, ArrayList<Class_Language> languages) {
        super(aContext, rows(languages));
        this.languages = languages;
    }

    /**
     * One row per language, in the same order, so a row's position also indexes languages.
     */
    private static ArrayList<ClassIconTextListItem> rows(ArrayList<Class_Language> languages) {
        ArrayList<ClassIconTextListItem> rows = new ArrayList<ClassIconTextListItem>();
        for (Class_Language language : languages) rows.add(new ClassIconTextListItem(language.text, language.icon, language.ID));
        return rows;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Class_Language itself, not the icon-text row built from it.
        return languages.get(position);
    }

}
