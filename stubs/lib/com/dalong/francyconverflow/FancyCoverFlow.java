// Stand-in for com.dalong:francyconverflow, which no registry serves: a Gallery whose covers fade,
// shrink, turn and lose colour the further they are from its centre.
package com.dalong.francyconverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import java.util.Map;
import java.util.WeakHashMap;

public class FancyCoverFlow extends Gallery {
    /**
     * Every effect starts off (alpha, saturation and scale at 1, no rotation), so covers look
     * plain until the setters are called, unlike FancyCoverFlow, whose defaults already fade,
     * grey, shrink and turn the side covers.
     */
    private float unselectedAlpha = 1f, unselectedSaturation = 1f, unselectedScale = 1f, scaleDownGravity = 0.5f;
    private int maxRotation, actionDistance = Integer.MAX_VALUE;
    private final Camera camera = new Camera();
    private final Map<View, Float> saturations = new WeakHashMap<>();

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public void setUnselectedAlpha(float unselectedAlpha) {
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    /** Distance from the centre at which the effects are full; no further than the edge. */
    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int centre = getWidth() / 2;
        int distance = Math.max(1, Math.min(actionDistance, centre));
        float offset = (child.getLeft() + child.getWidth() / 2f - centre) / distance;
        float amount = Math.min(1f, Math.abs(offset));
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - unselectedAlpha) * amount);
        float saturation = Math.round((1f - (1f - unselectedSaturation) * amount) * 20) / 20f;
        Float applied = saturations.put(child, saturation);
        if (applied == null || applied != saturation) {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(saturation);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            child.setLayerType(saturation < 1f ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE,
                    saturation < 1f ? paint : null);
        }
        Matrix matrix = t.getMatrix();
        float pivotX = child.getWidth() / 2f, pivotY = child.getHeight() * scaleDownGravity;
        if (maxRotation != 0) {
            camera.save();
            camera.rotateY(-Math.max(-1f, Math.min(1f, offset)) * maxRotation);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
        float scale = 1f - (1f - unselectedScale) * amount;
        matrix.postScale(scale, scale, pivotX, pivotY);
        return true;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
