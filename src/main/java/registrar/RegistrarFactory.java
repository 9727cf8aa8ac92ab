/*
 * Builds Firebase components for eleven registrations from a single ComponentFactory class. The
 * kind, fixed at construction, picks which registrar's static method receives the container, which
 * is passed through unchanged, and that method's result is returned as is. Kind 0 goes to
 * AbtRegistrar, kinds 1 to 4 to ExecutorsRegistrar, then transport, Firestore, installations,
 * messaging, user-agent publisher and sessions.
 */
package registrar;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.firestore.FirestoreRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

public final class RegistrarFactory implements ComponentFactory {
    /**
     * Never reassigned, so each instance always creates the same kind of component.
     */
    public final int kind;

    public RegistrarFactory(int i) {
        this.kind = i;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        switch (this.kind) {
            case 0:
                return AbtRegistrar.a(componentContainer);
            case 1:
                // Kinds 1 to 4 call four different static methods on ExecutorsRegistrar.
                return ExecutorsRegistrar.h(componentContainer);
            case 2:
                return ExecutorsRegistrar.a(componentContainer);
            case 3:
                return ExecutorsRegistrar.f(componentContainer);
            case 4:
                return ExecutorsRegistrar.e(componentContainer);
            case 5:
                return TransportRegistrar.a(componentContainer);
            case 6:
                return FirestoreRegistrar.a(componentContainer);
            case 7:
                return FirebaseInstallationsRegistrar.a(componentContainer);
            case 8:
                return FirebaseMessagingRegistrar.a(componentContainer);
            case 9:
                return DefaultUserAgentPublisher.a(componentContainer);
            // Kind 10 and any out-of-range value, such as -1 or 42, reach the sessions registrar
            // instead of failing.
            default:
                return FirebaseSessionsRegistrar.a(componentContainer);
        }
    }
}
