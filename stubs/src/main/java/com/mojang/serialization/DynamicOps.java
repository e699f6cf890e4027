// Stand-in for Mojang's serialization library's DynamicOps: the target format a codec encodes into.
package com.mojang.serialization;

public interface DynamicOps<T> {
    // Turns a codec's payload (see Codec) into this format's value; an error when the format has no form for it.
    DataResult<T> fromPayload(Object payload);
}
