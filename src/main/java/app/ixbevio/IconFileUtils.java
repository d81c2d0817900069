/*
 * Manages PNG icon files in one fixed directory under /data/oplus. It creates that directory,
 * deletes a file by id, and renders a drawable into a 168 by 168 PNG there. After a directory is
 * created or a file is written, setFilePermission opens read and execute to everyone while leaving
 * write to the owner.
 */
package app.ixbevio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class IconFileUtils {

    private static final String UX_DOWNLOAD_FILE_PATH = "/data/oplus/uxicons/choose/";
    private static final String TAG = "UxFileUtils";

    public static void createIconDir() {
        File downloadDir = new File(UX_DOWNLOAD_FILE_PATH);
        // Permissions are set only when this call created the directory; an existing directory
        // keeps its mode.
        if (!downloadDir.exists() && downloadDir.mkdirs()) {
            setFilePermission(downloadDir);
        }
    }

    public static boolean deleteIconFile(String releaseId){
        File file = new File(UX_DOWNLOAD_FILE_PATH, releaseId + ".png");
        // A file that is already absent counts as deleted.
        if(!file.exists()){
            Log.d(TAG, "delete file not exist.");
            return true;
        }
        return file.delete();
    }

    /**
     * 保存drawable到png文件
     *
     * @param drawable 要保存的图标
     * @param filename 文件名（不包含扩展名）
     * @return 是否保存成功
     */
    public static boolean saveDrawableToFile(Drawable drawable, String filename) {
        File file = new File(UX_DOWNLOAD_FILE_PATH, filename + ".png");
        // Drawing a fresh drawable from the constant state keeps the 168 by 168 bounds off the
        // caller's drawable.
        Drawable copy = drawable.getConstantState().newDrawable();
        Bitmap bitmap = Bitmap.createBitmap(168, 168, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        copy.setBounds(0, 0, 168, 168);
        copy.draw(canvas);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            setFilePermission(file);
            Log.d(TAG, "success save to " + file);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "fail to save cause: " + e);
            return false;
        }
    }

    /**
     * 设置文件权限.
     *
     * @param file 文件或目录.
     */
    public static void setFilePermission(File file) {
        if (file.exists()) {
            file.setExecutable(true, false);
            file.setReadable(true, false);
            // Clearing write for everyone and then granting it to the owner alone leaves the
            // rwxr-xr-x mode that the log calls 755.
            file.setWritable(false, false);
            file.setWritable(true, true);
            Log.d(TAG, "setFilePermission, file: " + file + ", mode755");
        }
    }
}
