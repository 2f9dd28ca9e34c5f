package id.dana.xiatp.mudah;

/**
 * A product of the lending API's list, as Gson fills it from "data". The empty one at index 0 of a
 * list stands for the header row.
 */
public class HomeList {
    public String name;
    public String logo;
    public String url;
}
