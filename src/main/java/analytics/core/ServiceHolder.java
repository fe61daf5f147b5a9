/*
 * Interface tying the analytics client to a session owner. BaseAnalytics uses the stored client to
 * refuse a second initialization. DefaultServiceHolder keeps both the client and the context in
 * plain public fields.
 */
package analytics.core;

import app.event.assembler.Client;
import analytics.context.SdkContext;
import analytics.context.SessionOwner;

public interface ServiceHolder extends SessionOwner {

    void setClient(Client client);

    Client getClient();

    class DefaultServiceHolder implements ServiceHolder {
        public Client client;
        public SdkContext core;

        @Override
        public void setClient(Client client) {
            this.client = client;
        }

        @Override
        public Client getClient() {
            return client;
        }

        @Override
        public void setSdkContext(SdkContext core) {
            this.core = core;
        }

        @Override
        public SdkContext getSdkContext() {
            return core;
        }
    }
}
