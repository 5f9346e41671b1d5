/*
 * Plain holder for one Geet record, with seven string fields. The full constructor sets every
 * field, getters read them back, and there are no setters. addNewGeet builds instances and pushes
 * them to the database, and GeetDisplay reads them back from snapshots. Any field may be null, so
 * readers check the native text and URL for null or empty before using them.
 */
package org.valsaren.valsaren;

public class Geet {
    private String geetName;
    private String category;
    private String language;
    private String geetEng;
    private String geetNative;
    private String geetMeaning;
    private String geetUrl;
    /**
     * GeetDisplay's dataSnapshot.getValue(Geet.class) builds instances through this no-argument
     * constructor.
     */
    public Geet() {
    
    }
    
    public Geet(String geetName, String category, String language, String geetEng, String geetNative, String geetMeaning, String geetUrl) {
        this.geetName = geetName;
        this.category = category;
        this.language = language;
        this.geetEng = geetEng;
        this.geetNative = geetNative;
        this.geetMeaning = geetMeaning;
        this.geetUrl = geetUrl;
    }
    
    public String getGeetMeaning() {
        return geetMeaning;
    }
    
    public String getGeetNative() {
        return geetNative;
    }
    
    public String getGeetName() {
        return geetName;
    }
    
    public String getGeetEng() {
        return geetEng;
    }
    
    public String getCategory() {
        return category;
    }
    
    public String getLanguage() {
        return language;
    }
    
    public String getGeetUrl() {
        return geetUrl;
    }
    
}
