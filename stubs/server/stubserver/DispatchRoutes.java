package stubserver;

/** Routes of the backend's replacement: command structure, staff faces, instructions, my location (J27-J30). */
class DispatchRoutes {

    static void register(final StubServer s) {
    }
}
