/*
 * Plain holder for one fetched post, filled field by field from the JSON and handed to the list
 * adapter.
 */
package com.norvino.asli;

public class DataMembers {
    // String containing each article title
    public String postTitle;
    // Int containing each article id
    public int postId;
    // String containing each article content
    public String postCode;
    // String containing each article's link
    public String posturl;

    /**
     * Featured image URL, or a fixed placeholder image URL when the post has none.
     */
    public String imgurl;
}
