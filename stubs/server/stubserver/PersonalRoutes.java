package stubserver;

/** Routes of the backend's replacement: profile, magazine, scorecard (J31-J35). */
class PersonalRoutes {

    static void register(final StubServer s) {
    }
}
