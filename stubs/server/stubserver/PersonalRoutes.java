package stubserver;

/** Routes of the backend's replacement: profile, magazine, scorecard (J31-J35). */
class PersonalRoutes {

    static void register(final StubServer s) {
        // UploadUtil (GrzxUpdateActivity, PkhcyHeadImgUpdateActivity): stores the file part as upload/headimage/<its
        // file name> and answers that path; "" (failure) without a file or with a name that is not a plain file name
        s.route("android_gqgstps/uploads_App.do", q -> {
            if (q.files.isEmpty()) return "";
            StubServer.Upload u = q.files.values().iterator().next();
            if (!u.fileName.matches("[\\w.-]+") || u.fileName.startsWith(".")) return "";
            return s.store("upload/headimage/" + u.fileName, u.bytes);
        });
    }
}
