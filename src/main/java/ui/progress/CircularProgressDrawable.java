/*
 * Draws a ring-shaped progress indicator: a full background ring, with a foreground ring segment
 * on top whose sweep follows the drawable level (0 to 10000 maps to 0 to 360 degrees), or a full
 * ring when not determinate. Colors, stroke width and size live in a ProgressState that drawables
 * created from it share until mutate() gives one its own copy. Setters, bounds changes and level
 * changes only mark the path or shader dirty. draw() then calls updateShader() to rebuild the arc
 * bounds and the sweep gradient, builds both paths, and paints them with alpha scaled by the
 * drawable's own alpha.
 */
package ui.progress;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

public class CircularProgressDrawable extends Drawable{
    /**
     * Shared constant state of this drawable.
     */
    private ProgressState state;
    /**
     * Paint used to draw the progress/arc.
     */
    private final Paint progressPaint;

    /**
     * Paints the background ring; its color comes from the state's background fields via
     * applyPaintColors.
     */
    private final Paint backgroundPaint;
    /**
     * Drawing bounds for the drawable's arc.
     */
    private final RectF arcBounds;
    /**
     * Alpha value of this drawable.
     */
    private int alpha;

    /**
     * Scales an alpha value by this drawable's alpha.
     *
     * @param c     the alpha value to scale
     * @return      the scaled alpha value
     */
    private int applyAlpha(int c) {
        // Maps alpha 0..255 to a multiplier 0..256 so full alpha leaves c unchanged: alpha 255
        // gives 256, and c*256>>8 = c; alpha 128 gives 129, so c = 255 yields 32895>>8 = 128.
        return (c * (alpha + (alpha >> 7))) >> 8;
    }

    /**
     * Set once mutate() has copied the state, so later calls do not copy again.
     */
    private boolean mutated;

    private ColorFilter colorFilter;

    /**
     * Degrees counterclockwise on screen from the positive x axis where the segment begins; 90
     * puts it at the top of the ring.
     */
    private float startAngle;

    /**
     * Cached progress path; null forces progressPath() to allocate and rebuild it.
     */
    private Path path;

    /**
     * When set, a determinate path is rebuilt on the next draw; an existing indeterminate path is
     * reused regardless.
     */
    private boolean pathDirty;

    /**
     * When set, updateShader() recomputes arcBounds and the sweep gradient on the next draw.
     */
    private boolean shaderDirty;

    /**
     * CCW grows the segment counterclockwise on screen from startAngle; any other value grows it
     * clockwise.
     */
    private Path.Direction direction;

    /**
     * With no gradient colors and no solid colors set, both rings stay transparent until a color
     * is set; the drawable is then made determinate, with stroke width 8, starting at the top.
     */
    public CircularProgressDrawable(){
        this( new ProgressState((int[])null));

        setDeterminate(true);

        setStrokeWidth(8);
        shaderDirty = true;
        invalidateSelf();
        setStartAngle(90);
    }

    /**
     * Called by newDrawable, so the new drawable holds the same state object rather than a copy;
     * paint flag 1 is anti-aliasing.
     */
    private CircularProgressDrawable(ProgressState state) {
        this.direction = Path.Direction.CCW;
        this.pathDirty = true;
        this.arcBounds = new RectF();
        this.alpha = 255;
        this.progressPaint = new Paint(1);
        this.backgroundPaint = new Paint(1);
        this.state = state;
        applyPaintColors(state);
        shaderDirty = true;
        mutated = false;
    }

    public void setDeterminate(boolean determinate) {
        state.determinate = determinate;
    }

    public void setStrokeWidth(float strokeWidth) {
        state.strokeWidth = strokeWidth;
        // Dropping the cached path makes progressPath() rebuild it even when the ring is
        // indeterminate.
        path = null;
    }


    /**
     * The copy constructor clones arrays and padding, so after mutate() a drawable's setters edit
     * only its own copy.
     */
    public static class ProgressState extends Drawable.ConstantState {

        /**
         * -1 is the Drawable convention for having no intrinsic size.
         */
        public int intrinsicWidth = -1;
        public int intrinsicHeight = -1;

        /**
         * Acts as a divisor: the ring is bounds width / strokeWidth thick, so a larger value gives
         * a thinner ring.
         */
        public float strokeWidth;

        public int solidColor;

        public int[] backgroundColors;

        public int solidBackgroundColor;

        public int changingFlags;
        public int[] gradientColors;

        // Whether the progress uses solidColor instead of gradientColors
        public boolean usesSolidColor;

        /**
         * Gradient center as fractions of the arc bounds; 0.5 is the middle.
         */
        private float centerX = 0.5f;
        private float centerY = 0.5f;
        private float gradientRadius = 0.5f;


        public boolean usesSolidBackground;


        public float[] gradientPositions;

        public Rect padding;

        private boolean determinate;

        ProgressState(int[] gradientColors){
            setGradientColors(gradientColors);
        }

        public ProgressState(ProgressState other){

            changingFlags = other.changingFlags;

            if (other.gradientColors != null) {
                gradientColors = other.gradientColors.clone();
            }

            if(other.backgroundColors != null){
                backgroundColors = other.backgroundColors.clone();
            }


            if (other.gradientPositions != null) {
                gradientPositions = other.gradientPositions.clone();
            }

            usesSolidColor = other.usesSolidColor;
            solidColor = other.solidColor;


            usesSolidBackground = other.usesSolidBackground;
            solidBackgroundColor = other.solidBackgroundColor;


            if (other.padding != null) {
                padding = new Rect(other.padding);
            }

            intrinsicWidth = other.intrinsicWidth;
            intrinsicHeight = other.intrinsicHeight;

            strokeWidth = other.strokeWidth;

            centerX = other.centerX;
            centerY = other.centerY;
            gradientRadius = other.gradientRadius;

            determinate = other.determinate;




        }


        @Override
        public int getChangingConfigurations() {
            return changingFlags;
        }

        @Override
        public Drawable newDrawable() {
            return new CircularProgressDrawable(this);
        }


        public void setForegroundColor(int color){
            usesSolidColor = true;
            solidColor = color;
            gradientColors = null;

        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new CircularProgressDrawable(this);
        }

        public void setGradientColors(int[] colors){
            usesSolidColor = false;
            gradientColors = colors;
        }

        public void setBackgroundSolidColor(int color){
            usesSolidBackground	= true;
            solidBackgroundColor = color;
            backgroundColors = null;
        }

    }


    @Override
    public Drawable mutate() {
        // Copies the state only on the first call that Drawable.mutate() accepts; the paints are
        // then re-seeded from the copy.
        if(!mutated && super.mutate() == this){
            state = new ProgressState(state);
            applyPaintColors(state);
            mutated = true;
        }
        return this;
    }


    /**
     * Always translucent.
     */
    @Override
    public int getOpacity() {
        return -3;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // New bounds change the ring's size, so the cached path and arc bounds must be rebuilt
        // before the next draw.
        path = null;
        pathDirty = true;
        shaderDirty = true;
    }

    @Override
    protected boolean onLevelChange(int level) {
        super.onLevelChange(level);
        shaderDirty = true;
        // The level sets the determinate sweep; returning true reports that the appearance
        // changed.
        pathDirty = true;

        invalidateSelf();
        return true;
    }




    private Path progressPath(ProgressState state) {



        float sweepAngle = 360.f;
        if (state.determinate) {
            // Level maps linearly onto degrees: level 2500 gives 360*2500/10000 = 90, a quarter
            // ring.
            sweepAngle = (360.f * getLevel()) / 10000.f;
        }
        // Work on a copy of arcBounds
        RectF arcBoundsCopy = new RectF(arcBounds);

        // Ring thickness derived from the width: width 200 and stroke width 8 give 25.
        final float mThicknessPercent = arcBoundsCopy.width() / state.strokeWidth;

        float radius = arcBoundsCopy.width() / 2f;


        // Radius of the inner edge; with those numbers, 100 - 25 = 75.
        float centerRadius = radius - mThicknessPercent;
        // Center of the ring
        final float arcRectCenterX = arcBoundsCopy.centerX();
        final float arcRectCenterY = arcBoundsCopy.centerY();

        //inset Ring-in-a-Rect
        arcBoundsCopy.inset(arcBoundsCopy.width() / 2 - centerRadius, arcBoundsCopy.height() / 2 - centerRadius);
        // arcBoundsCopy now bounds the inner circle (inset 25 per side, 150 wide); this copy is
        // grown back by the thickness to bound the outer circle, 200 wide.
        RectF arcBoundsCopy2 = new RectF(arcBoundsCopy);
        arcBoundsCopy2.inset(-mThicknessPercent, -mThicknessPercent);

        // An indeterminate ring is always a full circle, so any existing path is reused; a
        // determinate one is reused until marked dirty.
        if (path != null &&(!state.determinate || !pathDirty)) {
            return path;
        }


        pathDirty = false;






        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }



        // A sweep of 360 degrees takes the full-ring branch, so level 10000 draws two ovals
        // instead of a closed arc.
        if (Math.abs(sweepAngle) < 360) {
            path.setFillType(Path.FillType.EVEN_ODD);
            // Partial ring: outer arc forward, inner arc back


            double thetaAngle = Math.toRadians(startAngle);
            float altX = (float) Math.cos(thetaAngle);
            // Screen y grows downward, so the sine is negated to measure startAngle
            // counterclockwise; at 90 degrees the point lies straight above the center.
            float altY = -1 * (float) Math.sin(thetaAngle);
            path.moveTo(
                    (altX * centerRadius) + arcRectCenterX,
                    (altY * centerRadius) + arcRectCenterY
            );

            path.lineTo(
                    (altX * (centerRadius + mThicknessPercent)) + arcRectCenterX,
                    (altY * (centerRadius + mThicknessPercent)) + arcRectCenterY
            );
            if (direction == Path.Direction.CCW) {

                // arcTo angles run clockwise on screen, hence -startAngle; the outer arc sweeps
                // counterclockwise by the progress, and the inner arc returns over the same span
                // so close() seals the segment.
                path.arcTo(arcBoundsCopy2, -startAngle, -sweepAngle, false);
                path.arcTo(arcBoundsCopy, -startAngle - sweepAngle, sweepAngle, false);
            } else {

                // Mirror image: the outer arc runs clockwise and the inner arc comes back.
                path.arcTo(arcBoundsCopy2, -startAngle, sweepAngle, false);
                path.arcTo(arcBoundsCopy, -startAngle + sweepAngle, -sweepAngle, false);
            }
            path.close();


        } else {
            // Full ring
            path.addOval(arcBoundsCopy2, Path.Direction.CW);
            // Opposite windings leave the inner oval hollow, so only the band between them is
            // filled.
            path.addOval(arcBoundsCopy, Path.Direction.CCW);
        }



        return path;


    }


    /**
     * Rebuilt on every draw with the same ring geometry as progressPath, but always as a full
     * ring.
     */
    private Path backgroundPath(ProgressState state) {


        RectF arcBoundsCopy = new RectF(arcBounds);

        final float mThicknessPercent = arcBoundsCopy.width() / state.strokeWidth;

        float radius = arcBoundsCopy.width() / 2f;

        float centerRadius = radius - mThicknessPercent;
        // Center of the ring
        final float arcRectCenterX = arcBoundsCopy.width() / 2;
        final float arcRectCenterY = arcBoundsCopy.height() / 2;

        //inset Ring-in-a-Rect
        arcBoundsCopy.inset(arcRectCenterX - centerRadius, arcRectCenterY - centerRadius);
        RectF arcBoundsCopy2 = new RectF(arcBoundsCopy);
        arcBoundsCopy2.inset(-mThicknessPercent, -mThicknessPercent);


        Path path = new Path();


        path.addOval(arcBoundsCopy2, Path.Direction.CW);
        path.addOval(arcBoundsCopy, Path.Direction.CCW);


        return path;
    }



    /**
     * A gradient gets opaque black so the shader draws at full alpha; with no gradient the color
     * is 0, fully transparent. The background follows the same rule.
     */
    private void applyPaintColors(ProgressState state) {
        if (state.usesSolidColor) {
            progressPaint.setColor(state.solidColor);
        } else {
            if (state.gradientColors == null) {
                progressPaint.setColor(0);
            } else {
                progressPaint.setColor(0xff000000);
            }

        }

        if (state.usesSolidBackground) {
            backgroundPaint.setColor(state.solidBackgroundColor);
        } else {
            if (state.backgroundColors == null) {
                backgroundPaint.setColor(0);
            } else {
                backgroundPaint.setColor(0xff000000);
            }
        }

    }




    /**
     * Rebuilds the arc bounds and the gradient shader when dirty.
     *
     * @return whether the arc bounds are non-empty
     */
    private boolean updateShader() {
        if (shaderDirty) {
            shaderDirty = false;

            final Rect bounds = getBounds();

            ProgressState gradientHelper = state;

            // Zero offsets make the arc bounds equal the drawable bounds.
            final float cX = 0;
            final float cY = 0;
            arcBounds.set(
                    bounds.left + cX,
                    bounds.top + cY,
                    bounds.right - cX,
                    bounds.bottom - cY);
            if(gradientHelper.gradientColors != null){
                final float x = arcBounds.left + (arcBounds.right - arcBounds.left)
                        * gradientHelper.centerX;
                final float y = arcBounds.top +
                        (arcBounds.bottom - arcBounds.top) * gradientHelper.centerY ;


                final SweepGradient gradient = new SweepGradient(x,y,gradientHelper.gradientColors,null);




                final Matrix matrix = new Matrix();

                // Mirrors the sweep vertically so its colors advance counterclockwise on screen,
                // then rotates it by -startAngle about (x, y).
                matrix.setScale(1,-1);
                matrix.postTranslate(0,arcBounds.bottom - arcBounds.top);
                matrix.postRotate(-startAngle,x,y);

                gradient.setLocalMatrix(matrix);


                progressPaint.setShader(gradient);
                if( !gradientHelper.usesSolidColor){
                    progressPaint.setColor(0xff000000);
                }

            }
        }

        // Empty bounds, as before any setBounds call, make draw() return without drawing.
        return !arcBounds.isEmpty();
    }


    public void setStartAngle(float angle){
        startAngle = angle;
        // The angle positions both the path and the gradient rotation, so both flags are set.
        pathDirty = true;
        shaderDirty = true;
        invalidateSelf();
    }

    public void setDirection(Path.Direction direction){
        this.direction = direction;
        // Only the path depends on direction, so the shader is left as is.
        pathDirty = true;
        invalidateSelf();
    }




    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | state.changingFlags;
    }

    @Override
    public ConstantState getConstantState() {
        // Stores the combined flags in the shared state before handing it out.
        state.changingFlags = getChangingConfigurations();
        return state;
    }

    @Override
    public int getIntrinsicHeight() {
        return state.intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return state.intrinsicWidth;
    }


    @Override
    public void draw(Canvas canvas) {
        if (!updateShader()) {
            // Nothing to draw for empty bounds.
            return;
        }



        // The paint's own alpha is saved and restored after drawing, so scaling by the drawable
        // alpha never compounds across draws.
        final int prevSolidAlpha = progressPaint.getAlpha();
        final int currentAlpha = applyAlpha( prevSolidAlpha);

        final ProgressState s = state;
        progressPaint.setAlpha(currentAlpha);
        progressPaint.setColorFilter(colorFilter);
        // Apply the alpha on the color if a colorFilter is set and
        // no solid color is used.
        if ((colorFilter != null) && !(s.usesSolidColor)) {
            // Replaces the color, and with it the scaled alpha set above, by black carrying the
            // drawable alpha in its top byte.
            progressPaint.setColor(alpha << 24);
        }

        final int prevBackgroundAlpha = backgroundPaint.getAlpha();
        backgroundPaint.setAlpha(applyAlpha(prevBackgroundAlpha));
        backgroundPaint.setColorFilter(colorFilter);
        // Background first, so the progress segment paints over it.
        canvas.drawPath(backgroundPath(s),backgroundPaint);
        backgroundPaint.setAlpha(prevBackgroundAlpha);
        canvas.drawPath(progressPath(s), progressPaint);
        progressPaint.setAlpha(prevSolidAlpha);


    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(int alpha) {
       if(alpha != this.alpha){
           this.alpha = alpha;
           invalidateSelf();
       }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if(colorFilter != this.colorFilter){
            this.colorFilter = colorFilter;
            invalidateSelf();
        }
    }

    public void setProgressColor(int color){
        // Writes the state, which other drawables sharing it will also see unless mutate() came
        // first; the paint is set directly because applyPaintColors runs only at construction and
        // in mutate().
        state.setForegroundColor(color);
        progressPaint.setColor(color);
        invalidateSelf();
    }

    public void setBackgroundColor(int color){
        state.setBackgroundSolidColor(color);
        backgroundPaint.setColor(color);
        invalidateSelf();

    }
}
