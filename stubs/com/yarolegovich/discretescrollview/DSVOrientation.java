// Small working replacement for DiscreteScrollView's DSVOrientation, which no registry serves:
// the direction in which DiscreteScrollView lays out its items.
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    HORIZONTAL,
    VERTICAL
}
