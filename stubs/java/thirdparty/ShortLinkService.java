package thirdparty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the short-link (dynamic link) service, which cannot be had here: it makes a short
 * link for a long one, the same one each time, and keeps the pair as the service would to send the
 * short link's visitors on.
 */
public class ShortLinkService {

    /** Short link to long link. */
    public static final Map<String, String> links = new LinkedHashMap<>();

    public static synchronized String shorten(String longLink) {
        for (Map.Entry<String, String> pair : links.entrySet()) {
            if (pair.getValue().equals(longLink)) {
                return pair.getKey();
            }
        }
        String shortLink = "https://link.example/" + Integer.toString(links.size() + 1, 36);
        links.put(shortLink, longLink);
        return shortLink;
    }
}
