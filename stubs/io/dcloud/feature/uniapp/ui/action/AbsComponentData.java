// Stand-in of the uni-app runtime (not served by any registry): only what this project calls.
package io.dcloud.feature.uniapp.ui.action;

import java.util.Map;

/** What the page declared for a component: its ref and its styles. */
public class AbsComponentData {
    public final String ref;
    public final Map<String, Object> styles;

    public AbsComponentData(String ref, Map<String, Object> styles) {
        this.ref = ref;
        this.styles = styles;
    }
}
