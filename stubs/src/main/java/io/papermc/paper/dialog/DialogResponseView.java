// Stand-in for Paper's DialogResponseView.
package io.papermc.paper.dialog;

import java.util.Map;

public record DialogResponseView(Map<String, String> values) {
    public String getText(String key) {
        return values.get(key);
    }

    public Float getFloat(String key) {
        return values.get(key) == null ? null : Float.valueOf(values.get(key));
    }
}
