package api

/**
 * Retrofit service of the upload client; uploads have no calls yet.
 */
interface UploadService
