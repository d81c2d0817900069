/*
 * Declares the storage operations for resource entries. Delete, query and update find an entry by
 * package name and module, not by the directory that keys the table.
 */
package app.resource;

import java.util.List;

public interface ResourceStore {
   void insertResource(String resourceDirectory, String packageName, String module, String downloadConfig);

   void deleteResource(String packageName, String module);

   ResourceConfig queryResource(String packageName, String module);

   List<ResourceConfig> listAll();

   void updateResource(String packageName, String module, String value);
}
