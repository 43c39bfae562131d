/*
 * Maps promotion view animation kinds to integer codes and back.
 */
package com.pridalio.android.analytics.promotion.model.enums;

public enum PromotionViewAnimationType {
    
    ANIMATION_NONE(0),
    ANIMATION_SLIDE(1),
    ANIMATION_FADE(2);

    int mType;
    
    private PromotionViewAnimationType (int type) {
        this.mType = type;
    }
    
    public int getType() {
        return this.mType;
    }
        
    /**
     * Converts a stored code back to a constant: 0, 1 and 2 give NONE, SLIDE and FADE. Any other
     * value throws AssertionError rather than returning null. This overloads the built-in
     * valueOf(String) and does not replace it.
     */
    static public PromotionViewAnimationType valueOf(int status) {
        switch (status) {
        case 0:
            return ANIMATION_NONE;
            
        case 1:
            return ANIMATION_SLIDE;
            
        case 2:
            return ANIMATION_FADE;
            
        default:
            throw new AssertionError("Unknown value: " + status);
        }
    }
}
