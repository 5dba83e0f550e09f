/* Stand-in for Luban (image compression): written from its callers in this app. */
package top.zibin.luban;

/** Says which image paths are compressed; the others are handed back as they are. */
public interface CompressionPredicate {
    boolean apply(String path);
}
