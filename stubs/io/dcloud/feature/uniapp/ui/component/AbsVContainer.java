// Stand-in of the uni-app runtime (not served by any registry): only what this project calls.
package io.dcloud.feature.uniapp.ui.component;

/** The container a component sits in; nothing of it is called here. */
public class AbsVContainer {
}
