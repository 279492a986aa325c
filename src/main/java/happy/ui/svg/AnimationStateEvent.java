/*
 * Immutable bus message carrying one SVGInfo, which subscribers read through getSvgInfo.
 */
package happy.ui.svg;

import happy.entity.SVGInfo;

public class AnimationStateEvent {
    private final SVGInfo svgInfo;

    public AnimationStateEvent(SVGInfo svgInfo) { this.svgInfo = svgInfo; }

    public SVGInfo getSvgInfo() { return svgInfo; }
}
