package sdk.proxy.component;

import com.dratetor.router.component.ExtendServiceComponent;

/**
 * Firebase's core module as a router component. Firebase is not in this build, and the component
 * has no game messages and no hooks of its own.
 */
public class HWYFirebaseCoreComponent extends ExtendServiceComponent {
}
