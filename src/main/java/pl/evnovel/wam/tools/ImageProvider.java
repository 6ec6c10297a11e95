/*
 * Loads class-path images as icons on first request and keeps each one in a single shared map.
 * Later requests for the same resource path return the same ImageIcon instance.
 */
package pl.evnovel.wam.tools;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public enum  ImageProvider {
    INSTANCE;

    private Map<String, ImageIcon> cache = new HashMap<>();

    public ImageIcon getIcon(String key) {
        ImageIcon icon = cache.get(key);
        if (icon != null) {
            return icon;
        } else {
            icon = new ImageIcon(getClass().getClassLoader().getResource(key));
            cache.put(key, icon);
            return icon;
        }
    }

}
