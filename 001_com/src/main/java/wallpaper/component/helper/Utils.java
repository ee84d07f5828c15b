package wallpaper.component.helper;

public class Utils {

    /**
     * Null becomes "", so callers can call string methods without a null check.
     */
    public static String trimOrEmpty(String s) {
        if (s == null) return "";
        return s.trim();
    }

    public static boolean stringIsEmpty(String s) {
        if (s == null || s.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 仅接受前端传入的完整直链 URL（http/https）
     */
    public static boolean isValidLivePath(String url) {
        String u = trimOrEmpty(url);
        if (u.isEmpty()) return false;
        return u.startsWith("http://") || u.startsWith("https://");
    }

}
