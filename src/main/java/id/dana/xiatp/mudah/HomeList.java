package id.dana.xiatp.mudah;

/**
 * A product of the API's list. The empty one at index 0 stands for the header row.
 */
public class HomeList {
    public String name;
    public String logo;
    public String url;
}
