/*
 * Builds one share image in the background from a request that may carry a caption, a photo
 * location, a second bitmap, a rotation and stat pairs. doInBackground picks one of seven layouts
 * based on which of caption, photo location and bitmap are present, and on whether the loaded
 * photo is portrait. saveShareImage then writes the result as a JPEG in the app's external files
 * directory. The listener receives a FileProvider URI string, or null, on the main thread. Each
 * layout draws a logo drawable, and all but the text-only card are 1200 pixels wide.
 * ShareImageCleaner later deletes those JPEGs once they are older than a given age.
 */
package com.britetix.sport.core.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Pair;

import com.britetix.sport.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Locale;

/**
 * Task that composes a bitmap to share/post and saves the composition to disk.
 */
 class ShareImageTask extends AsyncTask<ShareImageItem, Void, String> {

    /**
     * Only used divided by four, which gives the 50-pixel left inset of the logo in the layouts
     * that read it.
     */
    private final static int LOGO_WIDTH = 200;
    /**
     * Pixel size shared by caption text and the stat values in the stats bar.
     */
    private final static int TEXTSIZE = 50;
    /**
     * Read by the text card and the caption-over-photo layout; the other caption layouts pass
     * their own local margin of 20.
     */
    private final static int MARGIN = 20;

    private final Paint backgroundPaint;
    private final ResultListener listener;
    /**
     * Its black color reaches captions because renderCaption copies this paint; the 120 size set
     * in doInBackground is replaced there by TEXTSIZE.
     */
    private final Paint textPaint;
    private final Context context;

     /**
      * The listener may be null, in which case the result is dropped in onPostExecute.
      */
     ShareImageTask(Context context, ResultListener listener) {
        super();
        backgroundPaint = new Paint();
        textPaint = new Paint();
        this.context = context;
        this.listener = listener;
    }

    @SuppressWarnings("PointlessArithmeticExpression")
    @Override
    protected String doInBackground(ShareImageItem... shareRequest) {
        // Only the first request is used; calling execute with no arguments would throw here.
        ShareImageItem shareRequestItem = shareRequest[0];

        // The request's userName is read as a content URI or file path for the photo, and token as
        // the caption.
        String imageUri = shareRequestItem.userName;
        String caption = shareRequestItem.token;
        Bitmap tBitmap = null;

        backgroundPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(120f);

        // A non-empty caption selects the caption layouts; otherwise the photo and bitmap are
        // combined without text.
        if (null != shareRequestItem.token && shareRequestItem.token.length() > 0) {
            if (null != imageUri && null != shareRequestItem.bitmap) {
                Bitmap photoBitmap = null;
                try {
                    photoBitmap = loadBitmap(imageUri, shareRequestItem.mode);
                } catch (Exception e) {
                    // A photo that cannot be loaded ends the task with a null result, and no file
                    // is written.
                    return null;
                }
                // True for portrait or square photos after rotation. For example, 1080x1920 gives
                // the side-by-side card, while 1920x1080 gives the stacked layout.
                if (fitsWithin(photoBitmap.getWidth(), photoBitmap.getHeight())) {
                    tBitmap = composeCardWithPhoto(photoBitmap, shareRequestItem);
                } else {
                    tBitmap = composeWithStats(photoBitmap, shareRequestItem);
                }
            } else if (null == imageUri && null == shareRequestItem.bitmap) {
                // Caption only: logo and text side by side.
                tBitmap = composeTextCard(caption);
            } else {
                // Exactly one of photo location and bitmap is present here; whichever it is goes
                // under the caption.
                if (null != imageUri) {
                    Bitmap photoBitmap;
                    try {
                        photoBitmap = loadBitmap(imageUri, shareRequestItem.mode);
                    } catch (Exception e) {
                        return null;
                    }
                    tBitmap = composeWithCaption(photoBitmap, caption);
                } else {
                    tBitmap = composeWithCaption(shareRequestItem.bitmap, caption);
                }
            }
        } else {
            if (null != imageUri && null != shareRequestItem.bitmap) {
                Bitmap photoBitmap = null;
                try {
                    photoBitmap = loadBitmap(imageUri, shareRequestItem.mode);
                } catch (Exception e) {
                    return null;
                }
                if (fitsWithin(photoBitmap.getWidth(), photoBitmap.getHeight())) {
                    // Argument order matters: the photo goes in the left column and the request
                    // bitmap in the right.
                    tBitmap = composeSplitImage(photoBitmap, shareRequestItem.bitmap);
                } else {
                    // Here the request bitmap is placed on top and the photo below it.
                    tBitmap = stackVertically(shareRequestItem.bitmap, photoBitmap);
                }
            } else if (null == imageUri && null == shareRequestItem.bitmap) {
                // With no caption, no photo and no bitmap there is nothing to draw, so the
                // listener receives null.
                return null;
            } else {
                if (null != imageUri) {
                    Bitmap photoBitmap;
                    try {
                        photoBitmap = loadBitmap(imageUri, shareRequestItem.mode);
                    } catch (Exception e) {
                        return null;
                    }
                    tBitmap = composeWithLogo(photoBitmap);
                } else {
                    tBitmap = composeWithLogo(shareRequestItem.bitmap);
                }
            }
        }
        // saveShareImage recycles the composed bitmap, so it must not be used after this call.
        return saveShareImage(tBitmap);
    }

    @SuppressWarnings("PointlessArithmeticExpression")
    private Bitmap composeCardWithPhoto(Bitmap b1, ShareImageItem request) {
        int w = 1200;
        int pbw = b1.getWidth();
        int pbh = b1.getHeight();
        int textMargin = 20;

        // The offset becomes the photo's column width. Example: item 1600x1200 and photo 900x1200
        // give offset 432, so the item is scaled to 768 wide and both columns are 576 tall.
        int offset = computeLogoOffset(request.bitmap.getWidth(), request.bitmap.getHeight(), pbw, pbh);

        Bitmap b1Scaled = scaleToWidth(b1, offset);
        Bitmap textBitmap = renderCaption(request.token, w, textMargin);
        Bitmap statsBitmap = renderStatsBar(w, request);
        Bitmap itemBitmap = scaleToWidthKeepAspect(request.bitmap,w - offset);

        // The photo's height is left out because the offset makes it equal the item's height;
        // rounding can leave a one-pixel difference, which is clipped or left blank.
        Bitmap canvas = Bitmap.createBitmap(w, itemBitmap.getHeight() + textBitmap.getHeight() + statsBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas comboImage = new Canvas(canvas);

        comboImage.drawBitmap(textBitmap, 0f, 0f, new Paint());
        // The photo starts at the scaled item's right edge, below the caption band.
        comboImage.drawBitmap(b1Scaled, itemBitmap.getWidth(), textBitmap.getHeight(), new Paint());
        comboImage.drawBitmap(itemBitmap, 0f, textBitmap.getHeight(), new Paint());
        comboImage.drawBitmap(statsBitmap, 0f, textBitmap.getHeight() + itemBitmap.getHeight(), new Paint());

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);

        // The logo sits 50 pixels in from the left on the item column, directly under the caption.
        comboImage.drawBitmap(logo, 50, textBitmap.getHeight(), new Paint());

        // Only the intermediate bitmaps are recycled; the returned canvas stays owned by the
        // caller.
        logo.recycle();
        textBitmap.recycle();
        b1Scaled.recycle();
        itemBitmap.recycle();
        statsBitmap.recycle();
        return canvas;
    }

    /**
     * Example: a caption band 100 pixels tall gives a 1000x100 card, with a 100x100 logo followed
     * by the 900-wide caption.
     */
    private Bitmap composeTextCard(String caption) {
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_without_text);

        Bitmap textBitmap = renderCaption(caption, 900, MARGIN);

        // The logo is squared to the caption band's height, unfiltered, so the two pieces line up
        // exactly.
        Bitmap logoScaled = Bitmap.createScaledBitmap(logo, textBitmap.getHeight(), textBitmap.getHeight(), false);

        Bitmap canvas = Bitmap.createBitmap(logoScaled.getWidth() + textBitmap.getWidth(), logoScaled.getHeight(), Bitmap.Config.RGB_565);
        Canvas comboImage = new Canvas(canvas);

        comboImage.drawBitmap(logoScaled, 0f, 0f, new Paint());
        comboImage.drawBitmap(textBitmap, logoScaled.getWidth(), 0f, new Paint());
        logoScaled.recycle();
        textBitmap.recycle();
        return canvas;
    }

    /**
     * Both inputs are scaled to 1200 wide, and the canvas height is the sum of their scaled
     * heights; the logo goes over the top image.
     */
    private Bitmap stackVertically(Bitmap b1, Bitmap b2) {
        int w = 1200;
        int h = 0;
        Bitmap b1Scaled = scaleToWidthKeepAspect(b1, w);
        h += b1Scaled.getHeight();

        Bitmap b2Scaled = scaleToWidthKeepAspect(b2, w);

        h += b2Scaled.getHeight();
        Bitmap canvas = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas comboImage = new Canvas(canvas);
        comboImage.drawBitmap(b1Scaled, 0f, 0f, new Paint());
        comboImage.drawBitmap(b2Scaled, 0f, b1Scaled.getHeight(), new Paint());

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);

        // A 50-pixel inset from the left edge, flush with the top.
        float pad = LOGO_WIDTH / 4f;
        comboImage.drawBitmap(logo, pad, 0f, new Paint());

        logo.recycle();
        b1Scaled.recycle();
        b2Scaled.recycle();
        return canvas;
    }

    private Bitmap composeSplitImage(Bitmap left, Bitmap right) {

        // The offset is the right column's width; the left column gets the rest of the 1200
        // pixels, so both scaled images come out about the same height.
        int offset = computeLogoOffset(left.getWidth(), left.getHeight(), right.getWidth(), right.getHeight());

        int maxWidth = 1200;

        int wLeft = maxWidth - offset;

        Bitmap leftScaled = scaleToWidthKeepAspect(left, wLeft);

        Bitmap rightScaled = scaleToWidth(right, offset);

        // Canvas height follows the left image; the right one may differ by a pixel from rounding.
        Bitmap canvas = Bitmap.createBitmap(maxWidth, leftScaled.getHeight(), Bitmap.Config.RGB_565);

        Canvas comboImage = new Canvas(canvas);

        // The left image is drawn second, so if rounding makes the columns touch, its edge wins.
        comboImage.drawBitmap(rightScaled, wLeft, 0f, new Paint());
        comboImage.drawBitmap(leftScaled, 0f, 0f, new Paint());

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);

        float pad = LOGO_WIDTH / 4f;
        comboImage.drawBitmap(logo, pad, 0f, new Paint());

        logo.recycle();
        leftScaled.recycle();
        rightScaled.recycle();
        return canvas;
    }

    @Override
    protected void onPostExecute(String resultUri) {
        if (listener != null) {
            listener.onResult(resultUri);
        }
    }

    /**
     * Takes ownership of the bitmap: it is recycled after compression and also on an IOException,
     * which returns null.
     */
    private String saveShareImage(Bitmap canvas) {
        File file;
        try {
            // Files are named "Britetix_sport_life*.jpg" in the app's external files directory.
            // ShareImageCleaner matches this same prefix and suffix, so the two must stay in sync.
            file = File.createTempFile("Britetix_sport_life", ".jpg", context.getExternalFilesDir(null));
            // Made readable by all users, not only the owner.
            file.setReadable(true, false);
            FileOutputStream os = new FileOutputStream(file);
            // Quality 100 keeps JPEG compression as light as possible.
            canvas.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            canvas.recycle();
        } catch (IOException e) {
            canvas.recycle();
            return null;
        }
        // The returned string is a content URI from the FileProvider registered under this
        // authority, not a file path.
        return FileProvider.getUriForFile(context, "com.britetix.sport.backup", file).toString();
    }

    /**
     * Stacks the caption, the item with logo, the stats bar and the photo vertically.
     */
    @SuppressWarnings({"UnnecessaryLocalVariable", "ResultOfMethodCallIgnored"})
    private Bitmap composeWithStats(Bitmap photoBitmap, ShareImageItem request) {
        int finalWidth = 1200;
        int textMargin = 20;

        Bitmap textBitmap = renderCaption(request.token, finalWidth, textMargin);
        // composeWithLogo scales the item to 1200 wide and puts the logo at its top, so the item
        // band already carries the logo.
        Bitmap itemBitmap = composeWithLogo(request.bitmap);
        Bitmap b1Scaled = scaleToWidthKeepAspect(photoBitmap, 1200);
        Bitmap statsBitmap = renderStatsBar(finalWidth, request);

        // Height is caption plus item plus stats plus the photo scaled to 1200 wide; the photo is
        // drawn last, at the bottom.
        int finalHeight = textBitmap.getHeight() + itemBitmap.getHeight() + statsBitmap.getHeight();

        finalHeight += b1Scaled.getHeight();

        Bitmap canvas = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.RGB_565);
        Canvas comboImage = new Canvas(canvas);

        comboImage.drawBitmap(textBitmap, 0f, 0f, new Paint());
        comboImage.drawBitmap(itemBitmap, 0f, textBitmap.getHeight(), new Paint());
        comboImage.drawBitmap(statsBitmap, 0f, textBitmap.getHeight() + itemBitmap.getHeight(), new Paint());
        comboImage.drawBitmap(b1Scaled, 0f, statsBitmap.getHeight() + itemBitmap.getHeight() + textBitmap.getHeight(), new Paint());

        textBitmap.recycle();
        itemBitmap.recycle();
        b1Scaled.recycle();
        statsBitmap.recycle();
        return canvas;
    }

    /**
     * The height keeps the aspect ratio. Example: 1080x1920 scaled to width 432 becomes 432x768,
     * using nearest-pixel sampling.
     */
    private Bitmap scaleToWidth(Bitmap b1, int w) {

        float relation = w / (float) b1.getWidth();
        int newHeight = Math.round(relation * b1.getHeight());
        return Bitmap.createScaledBitmap(b1, w, newHeight, false);
    }

    /**
     * Computes the width given to the second image when two images are placed side by side.
     */
    private int computeLogoOffset(int x1, int y1, int x2, int y2) {
        // Widths over 1200 are halved, with heights, until they fit. This keeps each ratio up to
        // integer truncation, so the offset depends mainly on the two aspect ratios.
        while (x2 > 1200) {
            x2 = (int) (x2 * 0.5f);
            y2 = (int) (y2 * 0.5f);
        }
        while (x1 > 1200) {
            x1 = (int) (x1 * 0.5f);
            y1 = (int) (y1 * 0.5f);
        }
        // slope is x1/y1, and slope2 works out to -x2/y2. The formula reduces to 1200·a2/(a1+a2)
        // with a = width/height, the right-column width at which both images have the same height.
        // Example: a1 = 4/3 and a2 = 0.75 give 900/2.083, about 432.
        float slope = solveRatio(0f, 0f, x1, y1);
        float slope2 = solveRatio(1200, 0f, 1200 - x2, y2);
        int offset = (int) Math.round(-(slope2 * 1200f) / (slope - slope2));
        return offset;
    }

    /**
     * Horizontal difference divided by vertical difference between two points; measured from the
     * origin, this is simply x/y.
     */
    private float solveRatio(float px, float py, float ax, float ay) {
        return (px - ax) / (py - ay);
    }

    /**
     * newWidth equals maxWidth apart from float rounding; the height follows the source aspect
     * ratio.
     */
    private Bitmap scaleToWidthKeepAspect(Bitmap b1, int maxWidth) {
        float relation = maxWidth / (float) b1.getWidth();
        int newHeight = Math.round(relation * b1.getHeight());
        int newWidth = Math.round(relation * b1.getWidth());
        return Bitmap.createScaledBitmap(b1, newWidth, newHeight, false);
    }

    /**
     * The photo is scaled to 1200 wide on a canvas of the same height, with the logo inset 50
     * pixels at the top.
     */
    private Bitmap composeWithLogo(Bitmap photo) {
        int w = 1200;

        Bitmap b1Scaled = scaleToWidthKeepAspect(photo, w);

        Bitmap comboBitmap;

        comboBitmap = Bitmap.createBitmap(w, b1Scaled.getHeight(), Bitmap.Config.RGB_565);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(b1Scaled, 0f, 0f, new Paint());

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);

        comboImage.drawBitmap(logo, LOGO_WIDTH / 4f, 0f, new Paint());

        logo.recycle();
        b1Scaled.recycle();
        return comboBitmap;
    }

    @SuppressWarnings({"UnnecessaryLocalVariable", "PointlessArithmeticExpression"})
    private Bitmap composeWithCaption(Bitmap photo, String caption) {

        int w = 1200;

        // Same proportional scaling as scaleToWidthKeepAspect, but createScaledBitmap is called
        // with filtering on here.
        float relation = w / (float) photo.getWidth();
        int newHeight = Math.round(relation * photo.getHeight());
        int newWidth = Math.round(relation * photo.getWidth());
        Bitmap captionBitmap = renderCaption(caption, w, MARGIN);
        Bitmap b1Scaled = Bitmap.createScaledBitmap(photo, newWidth, newHeight, true);

        // The canvas holds the caption band on top and the scaled photo directly beneath it.
        Bitmap comboBitmap = Bitmap.createBitmap(w, newHeight + captionBitmap.getHeight(), Bitmap.Config.RGB_565);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(captionBitmap, 0f, 0f, new Paint());
        comboImage.drawBitmap(b1Scaled, 0f, captionBitmap.getHeight(), new Paint());

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);

        float pad = LOGO_WIDTH / 4f;
        // The logo is placed at the photo's top edge, not over the caption.
        comboImage.drawBitmap(logo, pad, captionBitmap.getHeight(), new Paint());

        logo.recycle();
        captionBitmap.recycle();
        b1Scaled.recycle();
        return comboBitmap;
    }

    @SuppressWarnings("deprecation")
    private Bitmap loadBitmap(String url, int rotation) throws IOException {
        Bitmap b;

        try {
            // The string is first treated as a content URI; any failure there falls back to
            // decoding it as a plain file path.
            b = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(url));
        } catch (Exception e) {
            b = BitmapFactory.decodeFile(url);
        }
        // An IOException here is caught in doInBackground, which then returns null.
        if (b == null) {
            throw new IOException("Image not found!");
        }


        // Rotation is in degrees. A 90 or 270 turn swaps width and height, which changes the
        // portrait check in doInBackground.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);

            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
        }
        return b;
    }

    private Bitmap renderCaption(String caption, int width, int margin) {
        TextPaint mtextPaint = new TextPaint(textPaint);
        mtextPaint.setTextSize(TEXTSIZE);
        mtextPaint.setAntiAlias(true);
        // Text wraps within the width minus both margins, e.g. 1160 of 1200, with 2 extra pixels
        // between lines; the caption must be non-null because it is trimmed.
        StaticLayout textLayout = new StaticLayout(caption.trim(), mtextPaint, width - margin - margin, Layout.Alignment.ALIGN_NORMAL, 1.0f, 2f, false);

        Bitmap textBitmap = Bitmap.createBitmap(textLayout.getWidth(), textLayout.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas text = new Canvas(textBitmap);
        Path p = new Path();
        // An empty highlight path means only the text itself is drawn.
        textLayout.draw(text, p, new Paint(), 0);

        // The band is the full width and the text height plus both margins. Example: 120 pixels of
        // text with margin 20 gives 1200x160.
        Bitmap gradientBitmap = Bitmap.createBitmap(width, textLayout.getHeight() + margin + margin, Bitmap.Config.ARGB_8888);
        Canvas gradientCanvas = new Canvas(gradientBitmap);
        // The gradient runs from light gray at the top to medium gray at the text height; CLAMP
        // keeps medium gray through the bottom margin.
        LinearGradient backGradient = new LinearGradient(0, 0, 0, textLayout.getHeight(), ContextCompat.getColor(context, R.color.light_gray), ContextCompat.getColor(context, R.color.medium_gray), Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setShader(backGradient);
        gradientCanvas.drawRect(0, 0, gradientBitmap.getWidth(), gradientBitmap.getHeight(), paint);

        gradientCanvas.drawBitmap(textBitmap, margin, margin, new Paint());

        Paint paintBottom = new Paint();
        paintBottom.setColor(ContextCompat.getColor(context, R.color.dark_gray));
        int whiteiWidthPixels = 2;
        // Draws a 2-pixel dark gray rule along the bottom edge of the band.
        gradientCanvas.drawRect(0, gradientBitmap.getHeight() - whiteiWidthPixels, gradientBitmap.getWidth(), gradientBitmap.getHeight(), paintBottom);

        textBitmap.recycle();
        return gradientBitmap;
    }


    private Bitmap renderStatsBar(int width, ShareImageItem request) {
        // A fixed 140-pixel band with one equal-width column per stat pair, each showing a value
        // over an uppercase unit.
        int statsHeight = 140;
        Bitmap b = Bitmap.createBitmap(width, statsHeight, Bitmap.Config.RGB_565);
        Pair<String, String>[] stats = request.getPairs();
        float colCount = stats.length;
        float colWidth = 0;

        // With no pairs, the width stays 0 and the loop is skipped, leaving only the background
        // and the top rule.
        if (stats.length > 0) {
            colWidth = width / colCount;
        }

        float middle = colWidth / 2f;
        Canvas gradientCanvas = new Canvas(b);
        // Vertical gradient: medium gray at the edges, light gray in the middle.
        LinearGradient backGradient = new LinearGradient(0, 0, 0, b.getHeight(), new int[]{ContextCompat.getColor(context, R.color.medium_gray), ContextCompat.getColor(context, R.color.light_gray), ContextCompat.getColor(context, R.color.medium_gray)}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(backGradient);
        gradientCanvas.drawRect(0, 0, b.getWidth(), b.getHeight(), paint);

        int margin = 2;
        Paint paintLine = new Paint();
        paintLine.setColor(ContextCompat.getColor(context, R.color.dark_gray));
        // Draws a 2-pixel dark gray rule along the top edge, separating the band from the item
        // above.
        gradientCanvas.drawRect(0, 0, b.getWidth(), margin, paintLine);

        Paint paintValues = new Paint();
        paintValues.setTextSize(TEXTSIZE);

        Paint paintUnits = new Paint();
        paintUnits.setTextSize(30);

        for (int i = 0; i < stats.length; i++) {
            Pair<String, String> item = stats[i];
            String value = item.first.trim();
            float length = paintValues.measureText(value);
            // Centres text in its column. Example: 4 pairs over 1200 pixels give 300-wide columns,
            // so the second value is centred at x = 450, with its baseline at 60.
            gradientCanvas.drawText(value, i * colWidth + middle - length / 2f, 60, paintValues);
            // Locale.US keeps uppercasing independent of the device language; the unit's baseline
            // is at 120 in a 30-pixel font.
            String text = item.second.toUpperCase(Locale.US).trim();
            length = paintUnits.measureText(text);
            gradientCanvas.drawText(text, i * colWidth + middle - length / 2f, 120, paintUnits);
        }
        return b;
    }


    /**
     * Returns whether the first argument is at most the second; callers pass width then height, so
     * it means portrait or square.
     */
    private boolean fitsWithin(int w1, int w2) {
        return w1 <= w2;
    }

     /**
      * Static, so it keeps no reference to a ShareImageTask.
      */
     static public class ShareImageCleaner extends AsyncTask<Void, Void, Void> {

        private final Context mContext;
        private final long mMaxAgeMillis;

        /**
         * Files whose last modification is more than maxAgeMillis ago are deleted.
         */
        public ShareImageCleaner(Context context, long maxAgeMillis) {
            mContext = context;
            mMaxAgeMillis = maxAgeMillis;
        }

        /*
         * Deletes exported share images that are older than the given age.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                File externalFilesDir = mContext.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    // Only files whose names match both the prefix and the suffix used in
                    // saveShareImage are considered.
                    File[] pictures = externalFilesDir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return name.startsWith("Britetix_sport_life") && name.endsWith(".jpg");
                        }
                    });
                    // If listFiles returns null, the loop's NullPointerException is caught by the
                    // outer RuntimeException handler and logged.
                    for (File picture : pictures) {
                        final long now = com.britetix.sport.util.UptimeClock.wallTimeMillis();
                        // The age must be strictly greater than the limit; the current time is
                        // read again for each file.
                        if (now - picture.lastModified() > mMaxAgeMillis) {
                            try {
                                // Only successful deletions are logged; a false return is skipped
                                // silently.
                                if (picture.delete()) {
                                    com.britetix.sport.util.Logger.info("", "Removed old share image " + picture.getName());
                                }
                            } catch (RuntimeException e) {
                                com.britetix.sport.util.Logger.warn("", "Error when trying to delete old share image.", e);
                            }
                        }
                    }
                }
            } catch (RuntimeException e) {
                // Any RuntimeException in the scan is logged and swallowed, so the task always
                // completes with null.
                com.britetix.sport.util.Logger.warn("", "Got error when trying to remove old share images. This isn't fatal; it just means that there might be old files left on the device.", e);
            }
            return null;
        }
    }

}
