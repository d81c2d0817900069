/*
 * Turns a shape name into an android.graphics.Path. resolvePath compares the name with four
 * resource strings and parses the matching path data string through PathParser. Any other name
 * falls back to defaultPath, which asks PathFactory for a 150 by 150 shape and uses stored path
 * data only if that returns null.
 */
package app.resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;

import app.ixbevio.PathFactory;

import androidx.core.graphics.PathParser;

public abstract class PathResolver {

    /**
     * Resolves a path by its name; unknown names get the default path.
     */
    public static Path resolvePath(Context context, String name) {
        // All four names are read from resources on every call; a null name throws
        // NullPointerException at the first equals.
        String firstName = context.getResources().getString(StringIds.stringId7);
        String secondName = context.getResources().getString(StringIds.stringId8);
        String thirdName = context.getResources().getString(StringIds.stringId10);
        String fourthName = context.getResources().getString(StringIds.stringId9);

        if (name.equals(firstName)) {
            return PathParser.createPathFromPathData(context.getResources().getString(StringIds.stringId35));
        } else if (name.equals(secondName)) {
            return PathParser.createPathFromPathData(context.getResources().getString(StringIds.stringId36));
        } else if (name.equals(thirdName)) {
            return PathParser.createPathFromPathData(context.getResources().getString(StringIds.stringId3));
        } else {
            if (name.equals(fourthName)) {
                return PathParser.createPathFromPathData(context.getResources().getString(StringIds.stringId1));
            } else {
                // Default path
                return defaultPath(context.getResources());
            }
        }
    }

    /**
     * Creates the default 150x150 path, falling back to the path data
     * in the resources when creation fails.
     */
    public static Path defaultPath(Resources resources) {
        // The arguments go to PathFactory unchanged; only a null result triggers the resource
        // fallback below.
        Path path = PathFactory.getInstance().createPath(
                0f,
                0f,
                150f,
                150f,
                0.16666667f
        );

        // The fallback needs resources; with null resources and a null factory result, the method
        // returns null.
        if (path == null && null != resources) {
            path = PathParser.createPathFromPathData(resources.getString(StringIds.stringId2));
        }

        return path;
    }

}
