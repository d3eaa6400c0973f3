/*
 * Static helpers that load, orient, shrink and save photos. The two getResizedCamImage overloads
 * and getResizedStorageImage all end in resizeBitmap, which caps the longer side at 800 px and
 * returns a mutable copy. On any exception or out-of-memory they show a toast and return null.
 * getRotatedBitmap reads the EXIF orientation, decodes with a sample size from
 * calculateInSampleSize and rotates the pixels; saveBitmap uses it to re-decode the original file
 * before writing a JPEG. getExifDataClone copies camera tags onto the new file's ExifInterface
 * with orientation reset to normal. The two async savers write on a background thread and report
 * through a Handler on the calling thread.
 */
package com.ea.image.text.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialcamera.ICallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSettingsHelper {

    /**
     * Picks the integer downsampling factor for BitmapFactory. Width and height are swapped for 90
     * and 270 degrees so the limits apply to the upright image. Example: a 4000×3000 file rotated
     * 90 with limits 800×800 gives height 4000 and width 3000, so the ratios are round(5.0)=5 and
     * round(3.75)=4; it returns 4 and the decode is about 1000×750. It returns 1 when both sides
     * already fit.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int rotationInDegrees) {

        // Raw height and width of image
        int height;
        int width;

        if (rotationInDegrees == 90 || rotationInDegrees == 270) {
            height = options.outWidth;
            width = options.outHeight;
        } else {
            height = options.outHeight;
            width = options.outWidth;
        }

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            int halfHeight = Math.round((float) height / (float) reqHeight);
            int halfWidth = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        return inSampleSize;
    }

    /**
     * Copies selected EXIF tags from orgPhoto onto an ExifInterface opened on newPhoto. Nothing is
     * written to the file here; the caller must call saveAttributes() on the result. It returns
     * null if either file can't be opened.
     */
    @SuppressLint("NewApi")
    public static ExifInterface getExifDataClone(String orgPhoto, String newPhoto) {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        ExifInterface exifOld = null, exifNew = null;

        try {
            exifOld = new ExifInterface(orgPhoto);
            exifNew = new ExifInterface(newPhoto);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Each gated block copies tags the platform offers from that release on (Honeycomb,
        // Gingerbread, Froyo). On older devices those tags are skipped, and the rest are still
        // copied.
        if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {

            if (exifOld.getAttribute(ExifInterface.TAG_APERTURE) != null)
                exifNew.setAttribute(ExifInterface.TAG_APERTURE, exifOld.getAttribute(ExifInterface.TAG_APERTURE));

            if (exifOld.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null)
                exifNew.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exifOld.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));

            if (exifOld.getAttribute(ExifInterface.TAG_ISO) != null)
                exifNew.setAttribute(ExifInterface.TAG_ISO, exifOld.getAttribute(ExifInterface.TAG_ISO));
        }

        if (currentapiVersion >= Build.VERSION_CODES.GINGERBREAD) {

            if (exifOld.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) != null)
                exifNew.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, exifOld.getAttribute(ExifInterface.TAG_GPS_ALTITUDE));

            if (exifOld.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF) != null)
                exifNew.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, exifOld.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF));
        }

        if (currentapiVersion >= Build.VERSION_CODES.FROYO) {

            if (exifOld.getAttribute(ExifInterface.TAG_FOCAL_LENGTH) != null)
                exifNew.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, exifOld.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));

            if (exifOld.getAttribute(ExifInterface.TAG_GPS_DATESTAMP) != null)
                exifNew.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, exifOld.getAttribute(ExifInterface.TAG_GPS_DATESTAMP));

            if (exifOld.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD) != null)
                exifNew.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, exifOld.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD));

            if (exifOld.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP) != null)
                exifNew.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, exifOld.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP) + "");
        }

        if (exifOld.getAttribute(ExifInterface.TAG_DATETIME) != null)
            exifNew.setAttribute(ExifInterface.TAG_DATETIME, exifOld.getAttribute(ExifInterface.TAG_DATETIME));

        if (exifOld.getAttribute(ExifInterface.TAG_FLASH) != null)
            exifNew.setAttribute(ExifInterface.TAG_FLASH, exifOld.getAttribute(ExifInterface.TAG_FLASH));

        if (exifOld.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null)
            exifNew.setAttribute(ExifInterface.TAG_GPS_LATITUDE, exifOld.getAttribute(ExifInterface.TAG_GPS_LATITUDE));

        if (exifOld.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null)
            exifNew.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, exifOld.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));

        if (exifOld.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null)
            exifNew.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, exifOld.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));

        if (exifOld.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null)
            exifNew.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, exifOld.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));

        // The size tags come from newPhoto's own header, read without decoding pixels, because the
        // new file may have different dimensions from the original.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(newPhoto, bounds);
        exifNew.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(bounds.outHeight));
        exifNew.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(bounds.outWidth));

        if (exifOld.getAttribute(ExifInterface.TAG_MAKE) != null)
            exifNew.setAttribute(ExifInterface.TAG_MAKE, exifOld.getAttribute(ExifInterface.TAG_MAKE));

        if (exifOld.getAttribute(ExifInterface.TAG_MODEL) != null)
            exifNew.setAttribute(ExifInterface.TAG_MODEL, exifOld.getAttribute(ExifInterface.TAG_MODEL));

        // Orientation is written as 1 (normal) rather than copied, which suits pixels already
        // turned upright, like those getRotatedBitmap produces; a copied value would make viewers
        // rotate them again.
        if (exifOld.getAttribute(ExifInterface.TAG_ORIENTATION) != null)
            exifNew.setAttribute(ExifInterface.TAG_ORIENTATION, "1");

        if (exifOld.getAttribute(ExifInterface.TAG_WHITE_BALANCE) != null)
            exifNew.setAttribute(ExifInterface.TAG_WHITE_BALANCE, exifOld.getAttribute(ExifInterface.TAG_WHITE_BALANCE));

        return exifNew;
    }

    /**
     * Maps the EXIF orientation to 0, 90, 180 or 270 degrees. Mirrored orientations, a missing tag
     * and an unreadable file all give 0.
     */
    private static int getExifDegreesFromJpeg(String filePath) {
        int result = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                result = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                result = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                result = 270;
            }
        } catch (IOException ex) {
            Log.e("exif", "Error when trying to get exif data from : " + filePath, ex);
        }
        return result;
    }

    /**
     * Rotates by rotationDegree, skipping the step for 0, then shrinks through resizeBitmap. Any
     * exception or out-of-memory shows a toast and returns null. The returned bitmap is a new
     * object, and the argument is not recycled.
     */
    public static Bitmap getResizedCamImage(final Context context, Bitmap bitmap, int rotationDegree) {
        boolean isPictureAvailable = true;
        try {

            if (rotationDegree != 0) {
                bitmap = rotateBitmap(rotationDegree, bitmap);
            }

            bitmap = resizeBitmap(bitmap);

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            isPictureAvailable = false;
        } catch (OutOfMemoryError ex) {
            Toast.makeText(context, ex.getMessage() + "\nPlease Retry", Toast.LENGTH_LONG).show();
            isPictureAvailable = false;
        }
        if (isPictureAvailable) {
            return bitmap;
        } else {
            return null;
        }
    }

    public static Bitmap getResizedCamImage(final Context context, Uri picPath) {
        boolean isPictureAvailable = true;
        Bitmap bitmap = null;
        try {
            // Loads the full-size image before any downsampling, so a large photo can raise
            // OutOfMemoryError, which the second catch turns into a toast and null.
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(picPath.toString()));

            // The rotation is read from the newest MediaStore image, not from picPath, so it
            // matches this picture only when picPath is the most recently added image.
            int rotationDegree = getRotation(context);

            if (rotationDegree != 0) {
                bitmap = rotateBitmap(rotationDegree, bitmap);
            }

            bitmap = resizeBitmap(bitmap);

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            isPictureAvailable = false;
        } catch (OutOfMemoryError ex) {
            Toast.makeText(context, ex.getMessage() + "\nPlease Retry", Toast.LENGTH_LONG).show();
            isPictureAvailable = false;
        }
        if (isPictureAvailable) {
            return bitmap;
        } else {
            return null;
        }
    }

    public static Bitmap getResizedStorageImage(final Context context, String picPath) {
        boolean isPictureAvailable = true;
        Bitmap bitmap = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // No EXIF rotation is applied here. If the file can't be decoded, decodeFile returns
            // null and resizeBitmap throws NullPointerException; the first catch reports it with a
            // toast and null.
            bitmap = BitmapFactory.decodeFile(picPath, options);

            bitmap = resizeBitmap(bitmap);

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            isPictureAvailable = false;
        } catch (OutOfMemoryError ex) {
            Toast.makeText(context, ex.getMessage() + "\nPlease Retry", Toast.LENGTH_LONG).show();
            isPictureAvailable = false;
        }
        if (isPictureAvailable) {
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Will try get exif data from file to rotate the bitmap to the expected orientation
     * The bitmap will be downsampled when it has a width/height above maxWidth/maxHeight
     */
    @Nullable
    public static Bitmap getRotatedBitmap(final String filePath,
                                          final int maxWidth, final int maxHeight) {
        // Gives 0 when the file has no readable orientation, which leaves the decode unrotated.
        int rotateDegrees = getExifDegreesFromJpeg(filePath);

        // read the bounds first, then decode the bitmap downsampled
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the header into outWidth and outHeight without allocating
        // pixels; the second pass decodes with the computed sample size.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        opts.inSampleSize = calculateInSampleSize(opts, maxWidth, maxHeight, rotateDegrees);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
        if (bitmap == null) {
            // No need to rotate this, probably failed to decode the file.
            return null;
        }

        Matrix matrix = new Matrix();
        // For 90 or 270 degrees the result's width and height are swapped, so a 1000×750 decode
        // comes back 750×1000.
        matrix.preRotate(rotateDegrees);

        // Rotate the actual bitmap pixels
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int getRotation(Context context) {
        int rotation = 0;

        // Sorting by DATE_ADDED descending puts the newest image in the first row, and column 0 is
        // its ORIENTATION.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION,
                        MediaStore.MediaColumns.DATE_ADDED}, null, null, MediaStore.MediaColumns.DATE_ADDED + " desc");

        // A null cursor or an empty result leaves rotation at 0.
        if (cursor != null && cursor.getCount() != 0) {
                /*
                * Locate the first row in the dataset. This is your most recent photo
                */
            if (cursor.moveToNext()) {
                rotation = cursor.getInt(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return rotation;
    }

    /**
     * Scales the image so its longer side is at most 800 px, keeping the aspect ratio; a square
     * image takes the height branch. Example: 3000 wide by 4000 high gives y = 5, so the new size
     * is 600×800; 1200×900 gives y = 1.5 and 800×600. Images already within the limit keep their
     * size. The method always returns a mutable copy, so even an unscaled image is duplicated in
     * memory. A null bitmap throws NullPointerException.
     */
    private static Bitmap resizeBitmap(Bitmap bitmap) {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Bitmap mutableBitmap;

        if (height >= width) {
            if (height > AppConstt.MAX_PIC_HEIGHT) {
                double y = (height / (double) AppConstt.MAX_PIC_HEIGHT);
                double x = (height / y);
                double z = (width / y);
                // createScaledBitmap takes width then height, so z (the width) comes first here,
                // and x (the capped width) comes first in the other branch.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) z, (int) x, true);
            }
        } else {
            if (width > AppConstt.MAX_PIC_WIDTH) {
                double y = (width / (double) AppConstt.MAX_PIC_WIDTH);
                double x = (width / y);
                double z = (height / y);
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) x, (int) z, true);
            }
        }

        Bitmap.Config config = bitmap.getConfig();

        // getConfig can return null for some bitmaps, and ARGB_8888 is used for the copy in that
        // case.
        if (config == null) {

            config = Bitmap.Config.ARGB_8888;
        }

        mutableBitmap = bitmap.copy(config, true);

        return mutableBitmap;
    }

    /**
     * Rotates about the origin. createBitmap shifts the result into positive coordinates and
     * filters the pixels, and for 90 or 270 degrees the width and height swap.
     */
    private static Bitmap rotateBitmap(float angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    /**
     * Does not encode the given bitmap itself. It re-decodes orgImgPath, downsampled to about the
     * bitmap's size and rotated per EXIF, and writes that as JPEG at quality 90. Returns false for
     * a null bitmap, an orgImgPath that can't be decoded or a failed write.
     */
    public static boolean saveBitmap(final Context context, final File file, final String orgImgPath, final Bitmap bitmap) {
        if (bitmap != null) {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The bitmap's width and height become the decode limits, so the re-decoded image is
            // close to its size. Because the sample factor is an integer, it can come out larger.
            Bitmap rotatedBitmap = getRotatedBitmap(orgImgPath, bitmap.getWidth(), bitmap.getHeight());
            if (rotatedBitmap == null) {
                return false;
            }
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);

            try {
                // try-with-resources closes the stream even when the write fails. The IOException
                // then reaches the outer catch, which shows a toast and falls through to return
                // false.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    fileOutputStream.write(byteArrayOutputStream.toByteArray());
                }
                rotatedBitmap.recycle();
                System.gc();
                return true;

            } catch (IOException e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            } catch (OutOfMemoryError ex) {
                Toast.makeText(context, ex.getMessage() + "\nPlease Retry", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    public static void saveToDiskAsync(final byte[] bytes, final File outputFile, final ICallback callback) {
        // The Handler binds to the calling thread's Looper, so both async savers must be called
        // from a thread that has one, such as the main thread. The callback then runs on that
        // thread.
        final Handler handler = new Handler();

        new Thread() {
            @Override
            public void run() {
                try {
                    // Writes the bytes unchanged, then posts done(null) through the handler on
                    // success or done(e) with the exception on failure.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                        fileOutputStream.write(bytes);
                        fileOutputStream.flush();
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(null);
                        }
                    });
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(e);
                        }
                    });
                }
            }
        }.start();
    }

    public static void saveToDiskResizedAsync(final byte[] bytes, final File outputFile, final ICallback callback) {
        final Handler handler = new Handler();

        new Thread() {
            @Override
            public void run() {

                try {

                    // Decodes on the background thread. An undecodable array gives null,
                    // resizeBitmap throws, and the catch posts done(e) before the output file is
                    // ever opened.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                    bitmap = resizeBitmap(bitmap);

                    try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                        // Re-encodes the image as JPEG at quality 90, whatever the input format
                        // was.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);

                        fileOutputStream.flush();
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        // Recycled only after the file is written, which frees the pixel memory
                        // before the callback runs.
                        bitmap.recycle();
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(null);
                        }
                    });


                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(e);
                        }
                    });
                }
            }
        }.start();
    }

}
