/*
 * Holds the settings for a balloon that shows either a message or a content component next to an
 * anchor component. It also carries fade durations, margins, size limits, offsets, shape values
 * and a background colour. Every setter stores its value unchecked and returns this, so calls can
 * be chained. Call validate afterwards to confirm the combination is consistent. The roundness and
 * pointer values have only getters, so they always keep their defaults.
 */
package it.saga.library.messages.misc;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.controls.MsgWCNBalloon;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;

public class MsgWCNBalloonParams implements Serializable
{
    private MsgDACMessage message = null;
    private Component contentComponent = null;
    private Component anchorComponent = null;
    
    /**
     * Fade durations in milliseconds; validate rejects negative values.
     */
    private long fadeInMs = 1000;
    private long fadeOutMs = 1000;
    
    /**
     * Inner margins default to 5 on every side, but the message constructor resets all four to 0.
     */
    private int leftMargin = 5;
    private int rightMargin = 5;
    private int topMargin = 5;
    private int bottomMargin = 5;
    private int minWidth = 0;
    /**
     * A max of 999999 acts as a practically unbounded limit by default; validate requires 0 <= min
     * <= max for both width and height.
     */
    private int maxWidth = 999999;
    private int minHeight = 0;
    private int maxHeight = 999999;
    /**
     * Offsets are never checked by validate, so negative values are accepted.
     */
    private int xOffset = 5;
    private int yOffset = 5;
    
    /**
     * No setter exists for these four shape values, so every instance uses 10, 10, 10 and 20.
     */
    private int xRoundness = 10;
    private int yRoundness = 10;
    private int pointerSlant = 10;
    private int pointerSize = 20;
    
    /**
     * Starts from the balloon's own default colour; only a later setBackgroundColor(null) can make
     * validate fail on it.
     */
    private Color backgroundColor = MsgWCNBalloon.COLOR_BALLOON_BACKGROUND;
    
    /**
     * Message balloons get zero margins, unlike content balloons, which keep the default 5 on each
     * side.
     */
    public MsgWCNBalloonParams(MsgDACMessage message, Component anchorComponent)
    {
        this.message = message;
        this.anchorComponent = anchorComponent;
        setMargins(0, 0, 0, 0);
    }
    
    /**
     * Leaves message null, so validate's "exactly one content source" rule holds unless setMessage
     * is called later.
     */
    public MsgWCNBalloonParams(Component contentComponent, Component anchorComponent)
    {
        this.contentComponent = contentComponent;
        this.anchorComponent = anchorComponent;
    }
    
    /**
     * Returns false at the first rule broken, in this order: anchor present, exactly one of
     * message and content, non-negative fades, non-null colour, non-negative margins, and
     * non-negative limits with min not above max. For example, setWidthLimits(200, 100) passes
     * every check up to the minWidth > maxWidth test and returns false there.
     */
    public boolean validate()
    {
        if (anchorComponent == null)
        {
            return false;
        }
        
        if (message == null && contentComponent == null)
        {
            return false;
        }
        
        // Both sources set at once is rejected, so a message balloon with setContentComponent
        // called on it becomes invalid.
        if (message != null && contentComponent != null)
        {
            return false;
        }
        
        if (fadeInMs < 0)
        {
            return false;
        }
        
        if (fadeOutMs < 0)
        {
            return false;
        }
        
        if (backgroundColor == null)
        {
            return false;
        }
        
        if (leftMargin < 0)
        {
            return false;
        }
        
        if (rightMargin < 0)
        {
            return false;
        }
        
        if (topMargin < 0)
        {
            return false;
        }
        
        if (bottomMargin < 0)
        {
            return false;
        }
        
        if (minWidth < 0)
        {
            return false;
        }
        
        if (maxWidth < 0)
        {
            return false;
        }
        
        if (minWidth > maxWidth)
        {
            return false;
        }
        
        if (minHeight < 0)
        {
            return false;
        }
        
        if (maxHeight < 0)
        {
            return false;
        }
        
        if (minHeight > maxHeight)
        {
            return false;
        }
        
        return true;
    }
    
    public MsgDACMessage getMessage()
    {
        return message;
    }
    
    public MsgWCNBalloonParams setMessage(MsgDACMessage value)
    {
        message = value;
        return this;
    }
    
    public Component getContentComponent()
    {
        return contentComponent;
    }
    
    public MsgWCNBalloonParams setContentComponent(Component value)
    {
        contentComponent = value;
        return this;
    }
    
    public Component getAnchorComponent()
    {
        return anchorComponent;
    }
    
    public MsgWCNBalloonParams setAnchorComponent(Component value)
    {
        anchorComponent = value;
        return this;
    }
    
    public long getFadeInMs()
    {
        return fadeInMs;
    }
    
    public MsgWCNBalloonParams setFadeInMs(long value)
    {
        fadeInMs = value;
        return this;
    }

    public long getFadeOutMs()
    {
        return fadeOutMs;
    }
    
    public MsgWCNBalloonParams setFadeOutMs(long value)
    {
        fadeOutMs = value;
        return this;
    }
    
    public Color getBackgroundColor()
    {
        return backgroundColor;
    }
    
    public MsgWCNBalloonParams setBackgroundColor(Color value)
    {
        backgroundColor = value;
        return this;
    }
    
    public int getLeftMargin()
    {
        return leftMargin;
    }
    
    public MsgWCNBalloonParams setLeftMargin(int value)
    {
        leftMargin = value;
        return this;
    }
    
    public int getRightMargin()
    {
        return rightMargin;
    }
    
    public MsgWCNBalloonParams setRightMargin(int value)
    {
        rightMargin = value;
        return this;
    }
    
    public int getTopMargin()
    {
        return topMargin;
    }
    
    public MsgWCNBalloonParams setTopMargin(int value)
    {
        topMargin = value;
        return this;
    }
    
    public int getBottomMargin()
    {
        return bottomMargin;
    }
    
    public MsgWCNBalloonParams setBottomMargin(int value)
    {
        bottomMargin = value;
        return this;
    }
    
    /**
     * The argument order is top, left, bottom, right, which differs from the setter order below;
     * setMargins(1, 2, 3, 4) gives top 1, left 2, bottom 3, right 4.
     */
    public MsgWCNBalloonParams setMargins(int top, int left, int bottom, int right)
    {
        setLeftMargin(left);
        setRightMargin(right);
        setTopMargin(top);
        setBottomMargin(bottom);
        
        return this;
    }
    
    public int getMinWidth()
    {
        return minWidth;
    }
    
    public MsgWCNBalloonParams setMinWidth(int value)
    {
        minWidth = value;
        return this;
    }
    
    public int getMaxWidth()
    {
        return maxWidth;
    }
    
    public MsgWCNBalloonParams setMaxWidth(int value)
    {
        maxWidth = value;
        return this;
    }
    
    public int getMinHeight()
    {
        return minHeight;
    }
    
    public MsgWCNBalloonParams setMinHeight(int value)
    {
        minHeight = value;
        return this;
    }
    
    public int getMaxHeight()
    {
        return maxHeight;
    }
    
    public MsgWCNBalloonParams setMaxHeight(int value)
    {
        maxHeight = value;
        return this;
    }
    
    /**
     * No ordering check here; a min above max is caught only by validate.
     */
    public MsgWCNBalloonParams setWidthLimits(int min, int max)
    {
        setMinWidth(min);
        setMaxWidth(max);
        return this;
    }
    
    public MsgWCNBalloonParams setHeightLimits(int min, int max)
    {
        setMinHeight(min);
        setMaxHeight(max);
        return this;
    }
    
    public int getXOffset()
    {
        return xOffset;
    }
    
    public MsgWCNBalloonParams setXOffset(int value)
    {
        xOffset = value;
        return this;
    }
    
    public int getYOffset()
    {
        return yOffset;
    }
    
    public MsgWCNBalloonParams setYOffset(int value)
    {
        yOffset = value;
        return this;
    }
    
    public MsgWCNBalloonParams setOffset(int x, int y)
    {
        setXOffset(x);
        setYOffset(y);
        return this;
    }
    
    public int getXRoundness()
    {
        return xRoundness;
    }
    
    public int getYRoundness()
    {
        return yRoundness;
    }
    
    public int getPointerSlant()
    {
        return pointerSlant;
    }
    
    public int getPointerSize()
    {
        return pointerSize;
    }
}
