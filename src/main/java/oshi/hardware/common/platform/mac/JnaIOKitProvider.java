/*
 * Gives callers read-only views of macOS IOKit registry services matched by name and releases
 * every native object it obtains. The single-service path wraps one matched service for a function
 * and then releases it. The iterating paths walk a matching-services iterator, releasing each
 * service after its callback and the iterator at the end. A wrapper reads straight through to its
 * native entry, so one kept past its callback points at a released entry.
 */
package oshi.hardware.common.platform.mac;

import java.util.function.Consumer;
import java.util.function.Function;

import com.sun.jna.platform.mac.IOKit.IOIterator;
import com.sun.jna.platform.mac.IOKit.IORegistryEntry;
import com.sun.jna.platform.mac.IOKitUtil;

/**
 * Mac IOKit registry access through JNA. Every service is released once its function has run.
 */
public class JnaIOKitProvider implements IOKitProvider {

    @Override
    public <T> T withMatchingService(String serviceName, Function<RegistryEntry, T> function) {
        IORegistryEntry service = IOKitUtil.getMatchingService(serviceName);
        // When nothing matches, the function is never called and null is returned, so callers must
        // handle a null result.
        if (service == null) {
            return null;
        }
        // The finally block releases the service after the result is computed, even if the
        // function throws.
        try {
            return function.apply(entry(service));
        } finally {
            service.release();
        }
    }

    @Override
    public void forEachMatchingService(String serviceName, Consumer<RegistryEntry> consumer) {
        forEachMatchingServiceUntil(serviceName, entry -> {
            consumer.accept(entry);
            // Returning false never requests a stop, so every matched service is visited.
            return false;
        });
    }

    @Override
    public void forEachMatchingServiceUntil(String serviceName, Function<RegistryEntry, Boolean> function) {
        IOIterator iter = IOKitUtil.getMatchingServices(serviceName);
        if (iter == null) {
            return;
        }
        try {
            boolean stop = false;
            IORegistryEntry service;
            // The stop flag is tested before next(), so no further service is fetched after a true
            // result. With three matches and true on the second, the third is never taken.
            while (!stop && (service = iter.next()) != null) {
                try {
                    stop = function.apply(entry(service));
                } finally {
                    service.release();
                }
            }
        } finally {
            // The iterator is released once the loop ends, whether it ended early, ran out or
            // threw.
            iter.release();
        }
    }

    /**
     * Wraps a JNA registry entry, reading through its methods of the same names.
     */
    private static RegistryEntry entry(IORegistryEntry service) {
        return new RegistryEntry() {
            @Override
            public String getName() {
                return service.getName();
            }

            @Override
            public byte[] getByteArrayProperty(String name) {
                return service.getByteArrayProperty(name);
            }

            @Override
            public String getStringProperty(String name) {
                return service.getStringProperty(name);
            }
        };
    }
}
