/*
 * Hands out IDs by delegating each call to the one Sequence passed in at construction.
 */
package com.ixdatra.kite.sequence;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class IdGeneratorService {

    private final Sequence sequence;

    public Long getId() {
        return sequence.nextId();
    }

    public IdGeneratorService(Sequence sequence) {
        this.sequence = sequence;
    }
}
