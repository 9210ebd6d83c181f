/*
 * Turns a registered encoded picture and caption string into a finished JPEG in app-private
 * storage. getBitmap decodes the bytes, applies either a per-pixel gradient tint or a 3x3 color
 * matrix chosen in settings, draws a branding logo at a configured placement, then draws an
 * optional extra image and outlined caption text arranged around that logo. State is static and
 * shared: registerPicture and registerCaption must be called before bake, and each successful bake
 * appends the file name and the caption to two parallel history lists. getPicture, getCaption and
 * savePicture read those lists by index. fade is separate and only darkens a copy of a given
 * bitmap.
 */
package dorrezo.common.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jo.util.utils.MathUtils;
import jo.util.utils.io.StreamUtils;
import jo.util.utils.obj.IntegerUtils;
import jo.util.utils.obj.StringUtils;

public class PictureLogic {
    /**
     * File names of baked images in bake order; bake appends to this and mCaptionHistory together,
     * so one index addresses both lists.
     */
    private static List<String> mPictureHistory = new ArrayList<String>();
    private static List<String> mCaptionHistory = new ArrayList<String>();
    /**
     * Encoded image bytes kept by reference from registerPicture; getBitmap throws IOException
     * while this is null.
     */
    private static byte[] mCurrentPicture;
    /**
     * Changed only through setBaked; bake itself never sets it.
     */
    private static boolean mBaked;
    private static String mCurrentCaption;
    /**
     * Center-to-corner distance written by addGradientFilter before any interpolate call reads it;
     * for an 800x600 image it is dist(0,0,400,300) = 500.
     */
    private static double mRadius;
    /**
     * Upper bound on gradient colors; settings keys are the prefix plus 1 through 7.
     */
    private static final int MAX_COLOR = 7;
    
    
    public static void registerCaption(String caption) {
        mCurrentCaption = caption;
    }
    
    public static void registerPicture(byte[] raw) {
        mCurrentPicture = raw;
    }
    
    public static boolean isBaked() {
        return mBaked;
    }
    
    public static void setBaked(boolean val) {
        mBaked = val;
    }
    
    // Bake the filters into a real thing.
    public static boolean bake() {
        boolean baked;
        
        try {
            // getBitmap throws IOException when no picture is registered or the bytes won't
            // decode; the catch below then returns false and adds no history entry.
            Bitmap bm = getBitmap(ApplicationLogic.getActivity().getResources());
            
            String imageFile = "snap" + System.currentTimeMillis() + ".jpg";
            OutputStream os = ApplicationLogic.getActivity().openFileOutput(imageFile, Context.MODE_PRIVATE);
            // JPEG quality 70 of 100.
            bm.compress(Bitmap.CompressFormat.JPEG, 70, os);
            os.close();
            bm.recycle();
            
            // Both history lists grow only after the file is written, so they stay the same size.
            mPictureHistory.add(imageFile);
            mCaptionHistory.add(mCurrentCaption);
            
            baked = true;
        }
        catch (IOException e) {
            e.printStackTrace();
            ApplicationLogic.setLastCrash(e);
            baked = false;
        }
        
        return baked;
    }
    
    // History functions.
    public static int getHistorySize() {
        return mPictureHistory.size();
    }
    
    // Return the Bitmap version of this image number.
    public static Bitmap getPicture(int idx) {
        Bitmap bm;
        
        try {
            // An idx outside the history throws IndexOutOfBoundsException, which the catch does
            // not handle; a missing file is an IOException and yields null, as does an undecodable
            // file, since decodeStream returns null.
            InputStream is = ApplicationLogic.getActivity().openFileInput(mPictureHistory.get(idx));
            bm = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            ApplicationLogic.setLastCrash(e);
            bm = null;
        }
        
        return bm;
    }
    
    public static String getPictureLocation(int idx) {
        // A bare file name in the app's private files directory, not a full path.
        return mPictureHistory.get(idx);
    }
    
    public static String getCaption(int idx) {
        return mCaptionHistory.get(idx);
    }
    
    // Return the text version of this image number.
    public static String getCaptionText(int idx) {
        // Passes no Properties object, so only the display text from the stored caption is used.
        return ApplicationLogic.extractProperties(getCaption(idx), null);
    }
    
    // Save the picture so it can be shared with someone else.
    public static void savePicture(int idx, File toName) throws IOException {
        // Copies the stored JPEG bytes unchanged to toName; the filters are already baked in.
        InputStream is = ApplicationLogic.getActivity().openFileInput(mPictureHistory.get(idx));
        OutputStream os = new FileOutputStream(toName);
        try {
            StreamUtils.copy(is, os);
        }
        finally {
            is.close();
            os.close();
        }
    }
        
    private static Bitmap getBitmap(Resources res) throws IOException {
        if (mCurrentPicture == null)
            throw new IOException("mCurrentPicture set to null");
        
        // Decode the picture.
        Bitmap bm = BitmapFactory.decodeByteArray(mCurrentPicture, 0, mCurrentPicture.length);
        if (bm == null)
            throw new IOException("Could not decode byte array");
        
        // Postprocess the picture, if needed.
        bm = bm.copy(bm.getConfig(), true);
        // Filtering runs before the logo and caption are drawn, so those stay untinted.
        addFilter(bm, SettingsLogic.getString(SettingsLogic.IMAGE_FILTER));
        
        // Add the logo for the upcoming caption.
        Canvas g = new Canvas(bm);
        // The logo's size and placement are passed on so the caption can be laid out around it.
        Object [] logo = addLogo(res, bm, g);
        
        // Add the caption now that we know where the logo is placed.
        addCaption(bm, g, logo);
        
        return bm;
    }
    
    // Add a filter to the image.
    private static void addFilter(Bitmap bm, String filter) {
        // Any filter name that is neither gradient nor a known matrix leaves the image unchanged,
        // because getTransformation returns null.
        if (SettingsLogic.IMAGE_FILTER_GRADIENT.equals(filter))
            addGradientFilter(bm);
        else
            addTransformationFilter(bm, filter);
    }
    
    // Add a gradient filter of some kind.
    private static void addGradientFilter(Bitmap bm) {
        double [] red = new double[MAX_COLOR];
        double [] green = new double[MAX_COLOR];
        double [] blue = new double[MAX_COLOR];
        int i;
        String type = SettingsLogic.getString(SettingsLogic.IMAGE_GRADIENT_TYPE);
        
        // Read in the colors.
        for (i=0;i<MAX_COLOR;i++) {
            // Entries past the last color read stay 0 in the three arrays.
            int color = SettingsLogic.getInteger(SettingsLogic.IMAGE_GRADIENT_COLOR_PREFIX+(i+1));
            
            // -1 ends the list; opaque white has int value -1 too, so a white entry also ends it.
            if (color == -1)
                break;
            
            red[i] = Color.red(color);
            green[i] = Color.green(color);
            blue[i] = Color.blue(color);
        }
        
        // i is the number of colors read; with fewer than two there is no gradient and the image
        // is left as decoded.
        if (i < 2)
            return;
        
        // Determine the target location when drawing circles.
        mRadius = dist(0, 0, bm.getWidth()/2, bm.getHeight()/2);
        
        // Go through each pixel
        int [] bits = new int[bm.getWidth()];
        for (int y=0;y<bm.getHeight();++y) {
            // Get the pixels on this line, filter them, put them back.
            int j;
            
            bm.getPixels(bits, 0, bits.length, 0, y, bm.getWidth(), 1);
            for (j=0;j<bits.length;++j)
                bits[j] = filterGradient(bits[j], j, y, bm.getWidth(), bm.getHeight(), red, green, blue, i - 1, type);
            bm.setPixels(bits, 0, bits.length, 0, y, bm.getWidth(), 1);
        }
    }
    
    // Interpolate a specific pixel onto this gradient range.
    private static int filterGradient(int pix, int x, int y, int width, int height, double [] red, double [] green, double [] blue, int i, String filter) {
        double s = interpolate(x, y, width, height, i, filter);
        int r, g, b;
        int r2, g2, b2;
        
        // Determine target color.
        r = (int)MathUtils.interpolate(s, red);
        g = (int)MathUtils.interpolate(s, green);
        b = (int)MathUtils.interpolate(s, blue);
        
        // Get the picture's color and interpolate it with the target.
        // 3/4 the picture, 1/4 the target.  Crude, but it works.
        r2 = Color.red(pix);
        g2 = Color.green(pix);
        b2 = Color.blue(pix);
        
        // Blends three parts photo with one part target, e.g. photo red 200 and target 100 give
        // (600 + 100) / 4 = 175.
        r = (r2*3 + r) / 4;
        g = (g2*3 + g) / 4;
        b = (b2*3 + b) / 4;
        
        // Color.rgb makes the pixel opaque, so any source alpha is dropped here.
        return Color.rgb(r, g, b);
    }
    
    // Return a single double which represents the current location in the gradients.
    // 0 at the first color to i at the last (i is the number of colors less one)
    private static double interpolate(double x, double y, double width, double height, int i, String filter) {
        double s;
        
        // OUT2IN gives 0 at the center and i at the corners; for 800x600 with i = 2, pixel (0,0)
        // is 500 from the center and gets s = 2. IN2OUT reverses this, the diagonal types average
        // the two axis fractions, and any unmatched type falls through to left-to-right.
        if (SettingsLogic.IMAGE_GRADIENT_TYPE_OUT2IN.equals(filter))
            s = dist(x, y, width/2, height/2) / mRadius * i;
        else if (SettingsLogic.IMAGE_GRADIENT_TYPE_IN2OUT.equals(filter))
            s = (1 - dist(x, y, width/2, height/2)/mRadius) * i;
        else if (SettingsLogic.IMAGE_GRADIENT_TYPE_UL2LR.equals(filter))
            s = ((x/width)+(y/height)) / 2 * i;
        else if (SettingsLogic.IMAGE_GRADIENT_TYPE_LR2UL.equals(filter))
            s = (((width-x)/width)+((height-y)/height)) / 2 * i;
        else if (SettingsLogic.IMAGE_GRADIENT_TYPE_UR2LL.equals(filter))
            s = (((width-x)/width)+(y/height)) / 2 * i;
        else if (SettingsLogic.IMAGE_GRADIENT_TYPE_LL2UR.equals(filter))
            s = ((x/width)+((height-y)/height)) / 2 * i;
        else if (SettingsLogic.IMAGE_GRADIENT_TYPE_B2T.equals(filter))
            s = (height-y) * i / height;
        else if (SettingsLogic.IMAGE_GRADIENT_TYPE_T2B.equals(filter))
            s = y * i / height;
        else if (SettingsLogic.IMAGE_GRADIENT_TYPE_R2L.equals(filter))
            s = (width-x) * i / width;
        else
            s = x * i / width;
        
        return s;
    }
    
    // Calculate the distance between the two points.
    private static double dist(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
    }
    
    /**
     * Each row yields the new red, green or blue as a weighted sum of the old r, g, b; filter
     * never reads the fourth column.
     */
    private static final float [][] TRANS_SEPIA = new float [][] {
        {0.393f, 0.769f, 0.189f, 0.0f},
        {0.349f, 0.686f, 0.168f, 0.0f},
        {0.272f, 0.534f, 0.131f, 0.0f},
    };
    
    // Create desired color filters.
    private static final float [][] TRANS_ROSE = new float [][] {
        {0.999f, 0.0f, 0.0f, 0.0f},
        {0.0f, 0.666f, 0.0f, 0.0f},
        {0.0f, 0.0f, 0.666f, 0.0f},
    };
    
    /**
     * Keeps blue almost whole and scales red and green to two thirds, as ROSE does for red and
     * SHAMROCK for green.
     */
    private static final float [][] TRANS_AQUA = new float [][] {
        {0.666f, 0.0f, 0.0f, 0.0f},
        {0.0f, 0.666f, 0.0f, 0.0f},
        {0.0f, 0.0f, 0.999f, 0.0f},
    };
    
    private static final float [][] TRANS_SHAMROCK = new float [][] {
        {0.666f, 0.0f, 0.0f, 0.0f},
        {0.0f, 0.999f, 0.0f, 0.0f},
        {0.0f, 0.0f, 0.666f, 0.0f},
    };
    
    /**
     * Averages the channels into gray; white becomes 0.999 * 255, truncated to 254.
     */
    private static final float [][] TRANS_MONO = new float [][] {
        {0.333f, 0.333f, 0.333f, 0.0f},
        {0.333f, 0.333f, 0.333f, 0.0f},
        {0.333f, 0.333f, 0.333f, 0.0f},
    };
    
    // Add a single transformation filter.
    private static void addTransformationFilter(Bitmap bm, String filter) {
        // Get transformation based off of the filter.
        float [][] trans = getTransformation(filter);
        // A null matrix means no transformation, and the bitmap is untouched.
        if (trans != null) {
            int [] bits = new int[bm.getWidth()];
            
            // Go through each pixel
            for (int y=0;y<bm.getHeight();++y) {
                // Get the pixels on this line, filter them, put them back.
                int i;
                bm.getPixels(bits, 0, bits.length, 0, y, bm.getWidth(), 1);
                for (i=0;i<bits.length;++i)
                    bits[i] = filter(bits[i], trans);
                bm.setPixels(bits, 0, bits.length, 0, y, bm.getWidth(), 1);
            }
        }
    }
    
    // Grab the correct transformation based off of the filter.
    private static float [][] getTransformation(String filter) {
        float [][] trans;
        
        if (SettingsLogic.IMAGE_FILTER_SEPIA.equals(filter))
            trans = TRANS_SEPIA;
        else if (SettingsLogic.IMAGE_FILTER_MONO.equals(filter))
            trans = TRANS_MONO;
        else if (SettingsLogic.IMAGE_FILTER_ROSE.equals(filter))
            trans = TRANS_ROSE;
        else if (SettingsLogic.IMAGE_FILTER_AQUA.equals(filter))
            trans = TRANS_AQUA;
        else if (SettingsLogic.IMAGE_FILTER_SHAMROCK.equals(filter))
            trans = TRANS_SHAMROCK;
        else
            trans = null;
        
        return trans;
    }
    
    // Filter a single pixel through a transformation.  Return new color.
    private static int filter(int rgb, float [][] trans) {
        // Alpha is carried over unchanged, unlike the gradient path.
        int a = (rgb >> 24) & 0xFF;
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = (rgb >> 0) & 0xFF;
        int nr, ng, nb;
        
        // Sepia on white gives 344, 306 and 238 before clamping, so the result is (255, 255, 238);
        // the int cast truncates.
        nr = (int)((r * trans[0][0]) + (g * trans[0][1]) + (b * trans[0][2]));
        ng = (int)((r * trans[1][0]) + (g * trans[1][1]) + (b * trans[1][2]));
        nb = (int)((r * trans[2][0]) + (g * trans[2][1]) + (b * trans[2][2]));
        
        // Clamps each channel to 0..255 so it can't bleed into the neighboring byte.
        nr = Math.max(Math.min(255, nr), 0);
        ng = Math.max(Math.min(255, ng), 0);
        nb = Math.max(Math.min(255, nb), 0);
        
        // Build the new color.
        return (a << 24) | (nr << 16) | (ng << 8) | (nb << 0);
    }
    
    // Draw the branding logo and return its width, height and placement.
    private static Object [] addLogo(Resources res, Bitmap bm, Canvas g) {
        Bitmap logo = ApplicationLogic.getBitmap(ApplicationLogic.BRANDING);
        // Placement defaults to lower right when the property is absent.
        String placement = ApplicationLogic.getProperty(ApplicationLogic.REPORT_LOGO_PLACEMENT, "LR");
        
        // The logo gets no offset; only caption images use dx and dy.
        addPicture(g, bm, logo, placement, 0, 0);
        
        // Holds width, height, placement in that order; applyText casts by these positions.
        return new Object []{logo.getWidth(), logo.getHeight(), placement};
    }
    
    // Add the picture to the canvas at a given placement.
    // *) Location (unknown placements draw nothing)
    //   UL | UM | UR        Upper / Middle / Lower
    //   ML | MM | MR
    //   LL | LM | LR        Left / Middle / Right
    // *) Offset
    //
    // The offset moves the picture on the horizontal and vertical axis.
    private static void addPicture(Canvas g, Bitmap bm, Bitmap logo, String placement, int dx, int dy) {
        // Matching is case-sensitive here, while applyText matches the same codes ignoring case.
        // For LR, an 800x600 image and a 100x50 logo, the logo goes at (700, 550).
        if (placement.equals("LR"))
            g.drawBitmap(logo, bm.getWidth()-logo.getWidth()+dx, bm.getHeight()-logo.getHeight()+dy, null);
        else if (placement.equals("LL"))
            g.drawBitmap(logo, 0+dx, bm.getHeight()-logo.getHeight()+dy, null);
        else if (placement.equals("LM"))
            g.drawBitmap(logo, (bm.getWidth()-logo.getWidth())/2+dx, bm.getHeight()-logo.getHeight()+dy, null);
        else if (placement.equals("MR"))
            g.drawBitmap(logo, bm.getWidth()-logo.getWidth()+dx, (bm.getHeight()-logo.getHeight())/2+dy, null);
        else if (placement.equals("ML"))
            g.drawBitmap(logo, 0+dx, (bm.getHeight()-logo.getHeight())/2+dy, null);
        else if (placement.equals("MM"))
            g.drawBitmap(logo, (bm.getWidth()-logo.getWidth())/2+dx, (bm.getHeight()-logo.getHeight())/2+dy, null);
        else if (placement.equals("UR"))
            g.drawBitmap(logo, bm.getWidth()-logo.getWidth()+dx, 0+dy, null);
        else if (placement.equals("UL"))
            g.drawBitmap(logo, 0+dx, 0+dy, null);
        else if (placement.equals("UM"))
            g.drawBitmap(logo, (bm.getWidth()-logo.getWidth())/2+dx, 0+dy, null);
    }
    
    private static void addCaption(Bitmap bm, Canvas g, Object [] logoPlacement) {
        // Retreive the caption to print.
        Properties props = new Properties();
        // Splits the caption into display text and key-value properties that fill props.
        String caption = ApplicationLogic.extractProperties(mCurrentCaption, props);
        // Writes the parsed properties to standard output for diagnostics.
        props.save(System.out, "Caption: "+mCurrentCaption);
        
        // Determine if the caption asks for an extra image.
        String bitmapName = props.getProperty("image");
        String bitmapPlacement = props.getProperty("imageLocation");
        int dx = IntegerUtils.parseInt(props.getProperty("dx"));
        int dy = IntegerUtils.parseInt(props.getProperty("dy"));
        
        // The extra image is drawn only when both its name and location are non-empty, and before
        // the text so the text lies on top.
        if (!StringUtils.isTrivial(bitmapName) && !StringUtils.isTrivial(bitmapPlacement)) {
            // Get the picture in question.
            Bitmap logo = ApplicationLogic.getBitmap(bitmapName);
            if (logo != null)
                addPicture(g, bm, logo, bitmapPlacement, dx, dy);
        }
        
        // Create the pens.
        Paint p1 = new Paint();
        applyFontSettings(p1, props, bm.getHeight());
        
        Paint p2 = new Paint();
        applyFontSettings(p2, props, bm.getHeight());
        p2.setStyle(Paint.Style.STROKE);
        
        // Outline width scales with height, 20 px per 1024 rows with a floor of 3: height 768
        // gives 15, height 100 gives 3.
        int strokeWidth = Math.max(bm.getHeight()*20/1024, 3);
        p2.setStrokeWidth(strokeWidth);
        
        if (SettingsLogic.isSetting(SettingsLogic.FONT_COLOR)) {
            int c = SettingsLogic.getInteger(SettingsLogic.FONT_COLOR);
            p1.setColor(c);
            // The outline is the inverse of the font color, e.g. (255, 200, 0) gives (0, 55, 255),
            // always fully opaque.
            p2.setARGB(255, 255-Color.red(c), 255-Color.green(c), 255-Color.blue(c));
        }
        else {
            // Default is white text with a black outline.
            p1.setARGB(255, 255, 255, 255);
            p2.setARGB(255, 0, 0, 0);
        }
        
        // Apply the text.
        TextPaint p3 = new TextPaint(p1);
        TextPaint p4 = new TextPaint(p2);
        
        applyText(bm, g, caption, p3, p4, logoPlacement);
    }
    
    private static void applyText(Bitmap bm, Canvas g, String caption, TextPaint fore, TextPaint back, Object [] logoPlacement) {
        String placement = (String)logoPlacement[2];
        
        if (placement.equalsIgnoreCase("LR")) {
            // For LR the first box is left of the logo and level with it; text that won't fit
            // spills upward across the full width.
            applyTextBottomUp(bm, g, caption, fore, back, Layout.Alignment.ALIGN_NORMAL, 0, bm.getHeight()-(Integer)logoPlacement[1], bm.getWidth()-(Integer)logoPlacement[0], bm.getHeight(), 0, bm.getWidth());
        }
        else if (placement.equalsIgnoreCase("LL")) {
            // For LL the first box starts right of the logo.
            applyTextBottomUp(bm, g, caption, fore, back, Layout.Alignment.ALIGN_NORMAL, (Integer)logoPlacement[0], bm.getHeight()-(Integer)logoPlacement[1], bm.getWidth(), bm.getHeight(), 0, bm.getWidth());
        }
        else if (placement.equalsIgnoreCase("LM")) {
            // The centered text is lifted by the logo height so it sits above a bottom-center
            // logo.
            int aboveLogo = (Integer)logoPlacement[1];
            
            // 16 px narrower to leave an 8-px margin on each side.
            StaticLayout sl1 = new StaticLayout(caption, fore, bm.getWidth()-16, Layout.Alignment.ALIGN_CENTER, 1, 1, true);
            StaticLayout sl2 = new StaticLayout(caption, back, bm.getWidth()-16, Layout.Alignment.ALIGN_CENTER, 1, 1, true);
            
            // The translation is not undone; getBitmap uses the canvas for nothing after this.
            g.translate(8, bm.getHeight()-sl1.getHeight()-8-aboveLogo);
            sl2.draw(g);
            sl1.draw(g);
        }
        else {
            // Upper and middle placements and unknown codes all get centered text at the bottom,
            // with no allowance for the logo.
            StaticLayout sl1 = new StaticLayout(caption, fore, bm.getWidth()-16, Layout.Alignment.ALIGN_CENTER, 1, 1, true);
            StaticLayout sl2 = new StaticLayout(caption, back, bm.getWidth()-16, Layout.Alignment.ALIGN_CENTER, 1, 1, true);
            
            g.translate(8, bm.getHeight()-sl1.getHeight()-8);
            sl2.draw(g);
            sl1.draw(g);
        }
    }
    
    private static void applyTextBottomUp(Bitmap bm, Canvas g, String caption, TextPaint fore, TextPaint back, Layout.Alignment align, int left, int top, int right, int bottom, int upLeft, int upRight) {
        // Every box edge is inset by 8 px.
        int dGap = 8;
        
        left += dGap;
        top -= dGap;
        right -= dGap;
        bottom -= dGap;
        upLeft += dGap;
        upRight -= dGap;
        
        StaticLayout textBottomFit = new StaticLayout(caption, fore, right-left, align, 1, 1, true);
        int height = textBottomFit.getHeight();
        
        // Will fit in the box at the bottom?
        if (height < bottom - top + textBottomFit.getLineDescent(0)) {
            StaticLayout outlineBottomFit = new StaticLayout(caption, back, right-left, align, 1, 1, true);
            // Text is drawn so its bottom sits on the inset bottom edge; the outline goes first,
            // under the fill.
            g.translate(left, bottom-textBottomFit.getHeight());
            outlineBottomFit.draw(g);
            textBottomFit.draw(g);
        }
        else {
            // It will not, so split the strings at the last line that will fit,
            // and draw the latter string to the bottom, and the former into the top.
            int nLines = textBottomFit.getLineCount();
            int h2 = height;
            int nLine = nLines-1;
            int i;
            
            // Find the line that will bottom out on the top of the bottom box: lines i to the last
            // fit in it, and the line above them would not.
            for (i=nLine;i>0;--i) {
                h2 = height - textBottomFit.getLineTop(i);
                
                if (height - textBottomFit.getLineTop(i-1) > bottom - top)
                    break;
            }
            
            // Split the string here.
            int splitPoint = textBottomFit.getLineStart(i);
            
            // Apply the bottom string to the bottom.
            applyTextBottomUp(bm, g, caption.substring(splitPoint).trim(), fore, back, align, left, right, bottom);
            
            // Apply the top string to the top.
            applyTextBottomUp(bm, g, caption.substring(0,splitPoint).trim(), fore, back, align, upLeft, upRight, bottom - h2);
        }
    }
    
    /**
     * Draws the outline then the fill with the bottom edge at bottom, then undoes the translation
     * so the two calls above can share the canvas.
     */
    private static void applyTextBottomUp(Bitmap bm, Canvas g, String caption, TextPaint fore, TextPaint back, Layout.Alignment align, int left, int right, int bottom) {
        StaticLayout sl1 = new StaticLayout(caption, fore, right-left, align, 1, 1, true);
        StaticLayout sl2 = new StaticLayout(caption, back, right-left, align, 1, 1, true);
        
        g.translate(left, bottom-sl1.getHeight());
        sl2.draw(g);
        sl1.draw(g);
        g.translate(-left, -(bottom-sl1.getHeight()));
    }
    
    private static void applyFontSettings(Paint p, Properties props, int height) {
        String fontFace;
        
        // A face property in the caption overrides the setting; an unknown face leaves
        // Typeface.DEFAULT.
        if (props.containsKey("face"))
            fontFace = props.getProperty("face");
        else
            fontFace = SettingsLogic.getString(SettingsLogic.FONT_FACE);
        
        Typeface tf = Typeface.DEFAULT;
        if (SettingsLogic.FONT_FACE_DEFAULT.equals(fontFace))
            tf = Typeface.DEFAULT;
        else if (SettingsLogic.FONT_FACE_DEFAULTBOLD.equals(fontFace))
            tf = Typeface.DEFAULT_BOLD;
        else if (SettingsLogic.FONT_FACE_MONOSPACE.equals(fontFace))
            tf = Typeface.MONOSPACE;
        else if (SettingsLogic.FONT_FACE_SANSSERIF.equals(fontFace))
            tf = Typeface.SANS_SERIF;
        else if (SettingsLogic.FONT_FACE_SERIF.equals(fontFace))
            tf = Typeface.SERIF;
        
        String fontStyle;
        if (props.containsKey("style"))
            fontStyle = props.getProperty("style");
        else
            fontStyle = SettingsLogic.getString(SettingsLogic.FONT_STYLE);
        
        // Bold and italic are simulated with fake bold and a -0.25 skew rather than styled
        // typefaces.
        if (SettingsLogic.FONT_STYLE_BOLD.equals(fontStyle) || SettingsLogic.FONT_STYLE_BOLDITALIC.equals(fontStyle))
            p.setFakeBoldText(true);
        
        if (SettingsLogic.FONT_STYLE_ITALIC.equals(fontStyle) || SettingsLogic.FONT_STYLE_BOLDITALIC.equals(fontStyle))
            p.setTextSkewX(-0.25f);
        
        p.setTypeface(tf);
        p.setAntiAlias(true);
        
        // Defaults to 60, then the setting, then the caption's size property; a non-numeric value
        // throws NumberFormatException, which bake does not catch.
        float size = 60;
        
        String sFontSize = SettingsLogic.getString(SettingsLogic.FONT_SIZE);
        if (sFontSize != null)
            size = Float.parseFloat(sFontSize);
        
        if (props.containsKey("size"))
            size = Float.parseFloat(props.getProperty("size"));
        
        // Calculate the font size based off of height.
        size = height * size / 1024.f;
        
        System.out.println("Text size="+size+", height="+height);
        
        p.setTextSize(size);
    }
    
    // Darken a copy of the bitmap.
    public static Bitmap fade(Bitmap bm, float darkness) {
        // Works on a mutable copy, so bm itself is unchanged.
        Bitmap bitmap = bm.copy(bm.getConfig(), true);
        Canvas g = new Canvas(bitmap);
        Paint p = new Paint();
        
        p.setAntiAlias(true);
        // darkness is the black overlay's opacity, e.g. 0.5 gives alpha 127 over the whole copy.
        p.setARGB((int)(255*darkness), 0, 0, 0);
        
        g.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), p);
        
        return bitmap;
    }
}
