package oshi.hardware.common.platform.mac;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Abstraction for Mac IOKit registry access.
 */
public interface IOKitProvider {

    /**
     * Provides access to a matching IOKit registry service and executes the supplied function on it.
     *
     * @param serviceName the registry service name
     * @param function    a function to run once the service has been obtained
     * @param <T>         the return type of the function
     * @return the result of the function applied to the matching service
     */
    <T> T withMatchingService(String serviceName, Function<RegistryEntry, T> function);

    /**
     * Iterates through multiple matching IOKit registry service entries and executes the supplied consumer code on each
     * one.
     *
     * @param serviceName the name of the IOKit registry service to iterate through
     * @param consumer    code to run on every result as it is found
     */
    void forEachMatchingService(String serviceName, Consumer<RegistryEntry> consumer);

    /**
     * Iterates through multiple matching IOKit registry service entries, running the supplied function on each one
     * until it signals a stop through its boolean result.
     *
     * @param serviceName the name of the IOKit registry service to iterate through
     * @param function    code to run on every result as it is found
     */
    void forEachMatchingServiceUntil(String serviceName, Function<RegistryEntry, Boolean> function);

    /**
     * An IOKit service for pulling IOKit data
     */
    interface RegistryEntry {
        /**
         * Gets the registry name of this entry. This is the entry's own name, separate from the
         * service name passed to the matching methods above, and is how a caller tells apart the
         * entries it receives while iterating.
         */
        String getName();

        /**
         * Reads properties (CFData values) which in practice correspond to byte arrays.
         *
         * @param name the CFProperty to read
         * @return the byte array reflecting the value of the named CFProperty
         */
        byte[] getByteArrayProperty(String name);

        /**
         * Reads properties (CFString values) which in practice correspond to Strings
         *
         * @param name the CFProperty to read
         * @return the String reflecting the value of the named CFProperty
         */
        String getStringProperty(String name);
    }
}
