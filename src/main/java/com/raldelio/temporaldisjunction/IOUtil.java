package com.raldelio.temporaldisjunction;

import com.jcraft.jogg.Buffer;
import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.PriorityQueue;

/**
 * Makes the reversed copy of a game sound: the Ogg Vorbis stream is decoded to 16-bit PCM, the
 * frames are put in reverse order, and the result is written as Ogg Vorbis at base + "_rewind.ogg".
 * Nothing else is written, so base.pcm and base.wav, which the caller deletes, never exist.
 */
public final class IOUtil {
    /** Frames per channel, sample rate, channel count and bytes per 16-bit PCM frame of the sound. */
    public record RewindMetadata(long durationFrames, float sampleRate, int channels, int frameSize) { }

    private IOUtil() { }

    /**
     * Decodes the whole input into memory, then writes one file. Throws IOException when the input
     * is not Ogg Vorbis or lacks its three headers.
     */
    public static RewindMetadata rewindOggFile(InputStream input, String base) throws IOException {
        Decoded decoded = decodeOgg(input);
        int channels = decoded.pcm.length;
        int frames = decoded.frames;
        // Frame i of the result is frame (frames - 1 - i) of the source, every channel alike.
        float[][] reversed = new float[channels][frames];
        for (int channel = 0; channel < channels; channel++) {
            for (int i = 0; i < frames; i++) {
                // Dividing by 32768 maps shorts into [-1, 1): -32768 becomes -1.0 and 32767
                // becomes about 0.99997.
                reversed[channel][i] = decoded.pcm[channel][frames - 1 - i] / 32768f;
            }
        }
        try (OutputStream output = new BufferedOutputStream(Files.newOutputStream(Path.of(base + "_rewind.ogg")))) {
            VorbisEncoder.encode(reversed, frames, decoded.rate, output);
        }
        // Two bytes per 16-bit sample, so a stereo sound reports frameSize 4.
        return new RewindMetadata(frames, decoded.rate, channels, channels * 2);
    }

    private record Decoded(short[][] pcm, int frames, int rate) { }

    /**
     * Decodes the first logical stream of an Ogg Vorbis file to 16-bit samples per channel, the
     * way the game's own JOrbis stream converts them (scaled by 32767 and clamped), cut to the length
     * that the stream's last granule position gives.
     */
    private static Decoded decodeOgg(InputStream input) throws IOException {
        SyncState sync = new SyncState();
        StreamState stream = new StreamState();
        Page page = new Page();
        Packet packet = new Packet();
        Info info = new Info();
        Comment comment = new Comment();
        DspState dsp = new DspState();
        Block block = new Block(dsp);
        sync.init();
        info.init();
        comment.init();
        int headers = 0;
        boolean endOfStream = false;
        short[][] pcm = null;
        int frames = 0;
        float[][][] pcmOut = new float[1][][];
        int[] index = null;
        long lastGranule = -1;
        while (!endOfStream) {
            // A read of 0 or -1 ends decoding, even if no end-of-stream page was seen.
            int offset = sync.buffer(4096);
            int read = input.read(sync.data, offset, 4096);
            if (read <= 0) break;
            sync.wrote(read);
            while (!endOfStream && sync.pageout(page) == 1) {
                // While no header has been read, each page restarts the stream on its own serial
                // number. After that, pages with another serial number make pagein fail and are
                // skipped.
                if (headers == 0) stream.init(page.serialno());
                if (stream.pagein(page) < 0) continue;
                while (stream.packetout(packet) == 1) {
                    if (headers < 3) {
                        // The first three packets must be the identification, comment and setup
                        // headers, in that order; anything else fails here.
                        if (info.synthesis_headerin(comment, packet) < 0) {
                            throw new IOException("Not an Ogg Vorbis stream");
                        }
                        if (++headers == 3) {
                            dsp.synthesis_init(info);
                            block.init(dsp);
                            // Room for one second per channel to start with; it is grown below as
                            // needed.
                            pcm = new short[info.channels][info.rate];
                            index = new int[info.channels];
                        }
                        continue;
                    }
                    // Only a packet that decodes (synthesis returns 0) is added; a bad one is
                    // skipped and decoding carries on.
                    if (block.synthesis(packet) == 0) dsp.synthesis_blockin(block);
                    int samples;
                    // pcmOut[0][channel] holds the ready samples, each channel starting at
                    // index[channel].
                    while ((samples = dsp.synthesis_pcmout(pcmOut, index)) > 0) {
                        if (frames + samples > pcm[0].length) {
                            for (int channel = 0; channel < pcm.length; channel++) {
                                // Every channel grows to at least the needed size and at least
                                // twice the old one, so 44100 frames of room becomes 88200.
                                pcm[channel] = Arrays.copyOf(pcm[channel], Math.max(frames + samples, pcm[0].length * 2));
                            }
                        }
                        for (int channel = 0; channel < pcm.length; channel++) {
                            for (int i = 0; i < samples; i++) {
                                // A sample of 1.2 gives 39320 and is stored as 32767.
                                int value = (int) (pcmOut[0][channel][index[channel] + i] * 32767f);
                                pcm[channel][frames + i] = (short) Math.max(-32768, Math.min(32767, value));
                            }
                        }
                        frames += samples;
                        // Tells the decoder these samples were taken, so the next pcmout returns
                        // only new ones.
                        dsp.synthesis_read(samples);
                    }
                }
                // A page on which no packet ends has granule position -1; the last non-negative
                // one wins.
                if (page.granulepos() >= 0) lastGranule = page.granulepos();
                if (page.eos() != 0) endOfStream = true;
            }
        }
        // This also guards pcm, which stays null until the third header.
        if (headers < 3) throw new IOException("Ogg Vorbis headers missing");
        // The last granule position is the true length: the decoder may return the padding of the
        // last block as well.
        if (lastGranule >= 0 && lastGranule < frames) frames = (int) lastGranule;
        return new Decoded(pcm, frames, info.rate);
    }

    /**
     * The smallest Vorbis encoder that serves here: one block size (256), no psychoacoustics, no
     * channel coupling. Each block is transformed (MDCT), a two-post floor (a straight line in dB)
     * is fitted over its spectrum, and every coefficient divided by the floor is rounded to an
     * integer in -128..127 and Huffman coded. Quality is roughly 8 bits per coefficient relative
     * to the block's loudest part of the spectrum.
     */
    private static final class VorbisEncoder {
        /**
         * Both block sizes in the identification header are this one, so every packet is a short
         * block and all windows overlap alike.
         */
        private static final int BLOCK = 256;
        private static final int HALF = BLOCK / 2;
        /**
         * HALF / PARTITION gives 8 residue partitions of 16 coefficients per channel.
         */
        private static final int PARTITION = 16;
        /** floor1's inverse dB table is a geometric series from this value (y = 0) to 1.0 (y = 255). */
        private static final double FLOOR_MIN = 1.0649863e-07;
        /**
         * This makes floorValue(255) exactly 1.0. One step is about 0.55 dB (about 139.5 dB over
         * 255 steps).
         */
        private static final double FLOOR_STEP = Math.pow(1.0 / FLOOR_MIN, 1.0 / 255.0);
        private static final float[] WINDOW = new float[BLOCK];
        private static final float[][] COSINES = new float[HALF][BLOCK];
        private static final int[] VALUE_LENGTHS = new int[256];
        private static final int[] VALUE_CODES;

        static {
            for (int n = 0; n < BLOCK; n++) {
                double s = Math.sin((n + 0.5) / BLOCK * Math.PI);
                // Vorbis's window, sin(pi/2 * sin^2(...)). Since w[n]^2 + w[n + HALF]^2 = 1,
                // overlapping halves add back to the signal.
                WINDOW[n] = (float) Math.sin(Math.PI / 2 * s * s);
            }
            for (int k = 0; k < HALF; k++) {
                for (int n = 0; n < BLOCK; n++) {
                    // MDCT kernel with the phase offset n + 1/2 + BLOCK/4.
                    COSINES[k][n] = (float) Math.cos(2 * Math.PI / BLOCK * (n + 0.5 + BLOCK / 4.0) * (k + 0.5));
                }
            }
            // Entry i codes the value 0, -1, 1, -2, 2, ... (zigzag); small values are the likely ones.
            double[] weights = new double[256];
            // The added 1e-4 keeps the rare entries from getting too long, so code lengths stay
            // within the 1..32 that a codebook can state.
            for (int i = 0; i < 256; i++) weights[i] = Math.exp(-i / 6.0) + 1e-4;
            huffmanLengths(weights, VALUE_LENGTHS);
            VALUE_CODES = codewords(VALUE_LENGTHS);
        }

        static void encode(float[][] pcm, int frames, int rate, OutputStream output) throws IOException {
            int channels = pcm.length;
            StreamState stream = new StreamState();
            stream.init(0x5245574E); // any serial number: there is one logical stream
            Page page = new Page();
            long packetNumber = 0;
            // The identification header must be alone on the first page. It is the only packet
            // flagged as beginning of stream.
            stream.packetin(packet(identificationHeader(channels, rate), packetNumber++, 0, false, true));
            flush(stream, page, output);
            stream.packetin(packet(commentHeader(), packetNumber++, 0, false, false));
            stream.packetin(packet(setupHeader(), packetNumber++, 0, false, false));
            // Flushing here ends the header pages, so the first audio packet starts a new page.
            flush(stream, page, output);
            // Block k covers samples [(k - 1) * HALF, (k + 1) * HALF); packet k completes samples up
            // to k * HALF, so K + 1 packets cover the sound, and the last page's granule position
            // trims the padding.
            int lastBlock = Math.max(1, (frames + HALF - 1) / HALF);
            float[] windowed = new float[BLOCK];
            float[][] spectra = new float[channels][HALF];
            // For 1000 frames lastBlock is 8, so there are packets 0..8. The last block covers
            // samples 896..1151, and those from 1000 on are zeros.
            for (int k = 0; k <= lastBlock; k++) {
                for (int channel = 0; channel < channels; channel++) {
                    int start = (k - 1) * HALF;
                    for (int n = 0; n < BLOCK; n++) {
                        int at = start + n;
                        // Samples before 0 and from frames on are zero padding.
                        windowed[n] = at >= 0 && at < frames ? pcm[channel][at] * WINDOW[n] : 0f;
                    }
                    mdct(windowed, spectra[channel]);
                }
                boolean last = k == lastBlock;
                // In the 1000-frame case the last packet gets granule 1000 instead of 1024, so a
                // decoder drops the 24 padded samples.
                long granule = last ? frames : (long) k * HALF;
                stream.packetin(packet(audioPacket(spectra), packetNumber++, granule, last, false));
                // The first audio packet ends its own page, so the decoder learns the granule
                // position early and can trim the last packet.
                if (k == 0 || last) {
                    flush(stream, page, output);
                } else {
                    while (stream.pageout(page) != 0) writePage(page, output);
                }
            }
        }

        private static void mdct(float[] input, float[] output) {
            for (int k = 0; k < HALF; k++) {
                float[] cosines = COSINES[k];
                double sum = 0;
                for (int n = 0; n < BLOCK; n++) sum += input[n] * cosines[n];
                output[k] = (float) (sum * 4.0 / BLOCK);
            }
        }

        private static byte[] audioPacket(float[][] spectra) {
            int channels = spectra.length;
            int[][] floors = new int[channels][];
            int[][] values = new int[channels][HALF];
            Buffer buffer = new Buffer();
            buffer.writeinit();
            buffer.write(0, 1); // audio packet; one mode, so no mode bits
            for (int channel = 0; channel < channels; channel++) {
                floors[channel] = fitFloor(spectra[channel]);
                if (floors[channel] != null) {
                    int[] curve = renderLine(floors[channel][0], floors[channel][1]);
                    boolean any = false;
                    for (int k = 0; k < HALF; k++) {
                        // Each coefficient is expressed in units of the floor at its position and
                        // rounded to nearest.
                        double quantized = Math.rint(spectra[channel][k] / floorValue(curve[k]));
                        values[channel][k] = (int) Math.max(-128, Math.min(127, quantized));
                        any |= values[channel][k] != 0;
                    }
                    // A channel whose values all round to zero is sent as unused, with no floor
                    // and no residue.
                    if (!any) floors[channel] = null;
                }
                if (floors[channel] == null) {
                    buffer.write(0, 1);
                } else {
                    buffer.write(1, 1);
                    // The two posts take 8 bits each, since multiplier 1 gives the range 0..255.
                    buffer.write(floors[channel][0], 8);
                    buffer.write(floors[channel][1], 8);
                }
            }
            // Residue (format 1): per partition, first the class of each used channel (0: all zero,
            // 1: coded), then the coded partitions.
            for (int partition = 0; partition < HALF / PARTITION; partition++) {
                boolean[] coded = new boolean[channels];
                for (int channel = 0; channel < channels; channel++) {
                    if (floors[channel] == null) continue;
                    for (int i = 0; i < PARTITION; i++) {
                        coded[channel] |= values[channel][partition * PARTITION + i] != 0;
                    }
                    // Book 0 has two one-bit codes, 0 and 1, so a single raw bit is its codeword.
                    // Class bits go only for channels with a floor, as the decoder skips unused
                    // channels.
                    buffer.write(coded[channel] ? 1 : 0, 1);
                }
                for (int channel = 0; channel < channels; channel++) {
                    if (!coded[channel]) continue;
                    for (int i = 0; i < PARTITION; i++) {
                        int value = values[channel][partition * PARTITION + i];
                        // Zigzag: 0 -> 0, -1 -> 1, 1 -> 2, -2 -> 3, 127 -> 254, -128 -> 255.
                        int entry = value >= 0 ? value * 2 : -value * 2 - 1;
                        writeCode(buffer, VALUE_CODES[entry], VALUE_LENGTHS[entry]);
                    }
                }
            }
            return bytes(buffer);
        }

        /**
         * The lowest straight line (in floor steps, from y0 at 0 to y1 at HALF) under which every
         * coefficient still fits in -127..127 floor units; null when the block is silent.
         */
        private static int[] fitFloor(float[] spectrum) {
            int[] need = new int[HALF];
            boolean silent = true;
            for (int k = 0; k < HALF; k++) {
                double magnitude = Math.abs(spectrum[k]);
                // Magnitudes under half the smallest floor value count as zero and place no
                // demand.
                if (magnitude < FLOOR_MIN * 0.5) continue;
                silent = false;
                // need[k] is the smallest y with 127 * floorValue(y) >= magnitude, clamped to
                // 0..255; a magnitude of 127 * FLOOR_MIN gives 0.
                need[k] = (int) Math.max(0, Math.min(255, Math.ceil(Math.log(magnitude / (127 * FLOOR_MIN)) / Math.log(FLOOR_STEP))));
            }
            if (silent) return null;
            int[] best = {255, 255};
            // curve[0] equals y0, so a y0 below need[0] could never cover.
            for (int y0 = need[0]; y0 < 256; y0++) {
                int y1 = 0;
                for (int k = 1; k < HALF; k++) {
                    // This is the smallest real y1 for which the line y0 + (y1 - y0) * k / HALF
                    // reaches need[k].
                    double required = (need[k] - y0 * (double) (HALF - k) / HALF) * HALF / k;
                    y1 = Math.max(y1, (int) Math.ceil(required));
                }
                y1 = Math.min(255, y1);
                while (!covers(renderLine(y0, y1), need) && y1 < 255) y1++;
                // The smallest y0 + y1 wins, and the lowest y0 on ties. If nothing covers, {255,
                // 255} stays; its flat curve covers any need.
                if (y0 + y1 < best[0] + best[1] && covers(renderLine(y0, y1), need)) {
                    best = new int[] {y0, y1};
                }
            }
            return best;
        }

        private static boolean covers(int[] curve, int[] need) {
            for (int k = 0; k < HALF; k++) if (curve[k] < need[k]) return false;
            return true;
        }

        private static double floorValue(int y) {
            return FLOOR_MIN * Math.pow(FLOOR_STEP, y);
        }

        /** floor1's integer line from (0, y0) to (HALF, y1), exactly as the decoder draws it. */
        private static int[] renderLine(int y0, int y1) {
            int[] curve = new int[HALF];
            int dy = y1 - y0;
            int adx = HALF;
            // Integer line drawing as floor1 does it. base is the whole step per x, rounded toward
            // zero, and sy is one step further in the line's direction.
            int base = dy / adx;
            int sy = dy < 0 ? base - 1 : base + 1;
            int ady = Math.abs(dy) - Math.abs(base) * adx;
            int y = y0;
            int error = 0;
            curve[0] = y;
            // Only x = 0..HALF-1 is filled. For example, y0 = 0 and y1 = 128 give base 1 and ady
            // 0, so curve[x] = x.
            for (int x = 1; x < HALF; x++) {
                error += ady;
                if (error >= adx) {
                    error -= adx;
                    y += sy;
                } else {
                    y += base;
                }
                curve[x] = y;
            }
            return curve;
        }

        private static byte[] identificationHeader(int channels, int rate) {
            Buffer buffer = headerStart(1);
            buffer.write(0, 32); // version
            buffer.write(channels, 8);
            buffer.write(rate, 32);
            buffer.write(0, 32); // no bitrate hints
            buffer.write(0, 32);
            buffer.write(0, 32);
            // 256 = 2^8, so 8 is written for both block sizes.
            int exponent = Integer.numberOfTrailingZeros(BLOCK);
            buffer.write(exponent, 4);
            buffer.write(exponent, 4);
            buffer.write(1, 1);
            return bytes(buffer);
        }

        private static byte[] commentHeader() {
            Buffer buffer = headerStart(3);
            byte[] vendor = "temporaldisjunction".getBytes(StandardCharsets.UTF_8);
            buffer.write(vendor.length, 32);
            for (byte b : vendor) buffer.write(b & 0xFF, 8);
            buffer.write(0, 32); // no user comments
            buffer.write(1, 1);
            return bytes(buffer);
        }

        private static byte[] setupHeader() {
            Buffer buffer = headerStart(5);
            // Setup counts are stored minus one, here and in the 6-bit counts below.
            buffer.write(1, 8); // two codebooks
            // Book 0: the residue classes, two entries of one bit each.
            writeCodebook(buffer, new int[] {1, 1}, false);
            // Book 1: the residue values -128..127 in zigzag order.
            writeCodebook(buffer, VALUE_LENGTHS, true);
            buffer.write(0, 6); // one time-domain placeholder
            buffer.write(0, 16);
            buffer.write(0, 6); // one floor, type 1, with only its two end posts
            buffer.write(1, 16);
            buffer.write(0, 5); // no partitions
            buffer.write(0, 2); // multiplier 1: y in 0..255
            // rangebits 7 puts the last post at 2^7 = 128 = HALF.
            buffer.write(Integer.numberOfTrailingZeros(HALF), 4); // the last post at x = HALF
            buffer.write(0, 6); // one residue, type 1
            buffer.write(1, 16);
            buffer.write(0, 24); // begin
            buffer.write(HALF, 24); // end
            // The partition size is stored minus one: 15 means 16.
            buffer.write(PARTITION - 1, 24);
            buffer.write(1, 6); // two classes
            buffer.write(0, 8); // class book
            // Each cascade is 3 low bits followed by a flag for 5 more bits.
            buffer.write(0, 3); // class 0: no passes
            buffer.write(0, 1);
            buffer.write(1, 3); // class 1: pass 0 only
            buffer.write(0, 1);
            buffer.write(1, 8); // ... with the value book
            buffer.write(0, 6); // one mapping, type 0
            buffer.write(0, 16);
            // This is the submap flag, then the coupling flag, then 2 reserved zero bits. With one
            // submap, no channel map is written.
            buffer.write(0, 1); // one submap
            buffer.write(0, 1); // no coupling
            buffer.write(0, 2);
            buffer.write(0, 8); // submap 0: time 0, floor 0, residue 0
            buffer.write(0, 8);
            buffer.write(0, 8);
            buffer.write(0, 6); // one mode: short blocks, mapping 0
            // Block flag 0 (short), then window type and transform type (both 0), then mapping 0
            // and the framing bit.
            buffer.write(0, 1);
            buffer.write(0, 16);
            buffer.write(0, 16);
            buffer.write(0, 8);
            buffer.write(1, 1);
            return bytes(buffer);
        }

        private static void writeCodebook(Buffer buffer, int[] lengths, boolean values) {
            // The sync pattern that starts every codebook.
            buffer.write(0x564342, 24);
            buffer.write(1, 16); // dimension
            buffer.write(lengths.length, 24);
            buffer.write(0, 1); // not ordered
            buffer.write(0, 1); // not sparse
            // Each length is stored minus one in 5 bits, so only lengths 1..32 can be stated.
            for (int length : lengths) buffer.write(length - 1, 5);
            if (!values) {
                buffer.write(0, 4); // no lookup: the entry number is the value
                return;
            }
            buffer.write(1, 4); // lookup type 1: value = minimum + multiplicand * delta
            // Value = -128 + multiplicand * 1. With dimension 1, lookup type 1 has one
            // multiplicand per entry, written as value + 128.
            buffer.write(packFloat(-128), 32);
            buffer.write(packFloat(1), 32);
            buffer.write(7, 4); // 8-bit multiplicands
            buffer.write(0, 1);
            for (int entry = 0; entry < lengths.length; entry++) {
                // Inverse zigzag: entry 3 gives -2 and entry 4 gives 2.
                int value = entry % 2 == 0 ? entry / 2 : -(entry + 1) / 2;
                buffer.write(value + 128, 8);
            }
        }

        /** Vorbis's float format for a small integer: mantissa with exponent 788 (2^0). */
        private static int packFloat(int value) {
            // Unpacking gives mantissa * 2^(exponent - 788), with the low 21 bits as mantissa and
            // bit 31 as sign. This holds only while |value| < 2^21.
            return (value < 0 ? 0x80000000 : 0) | (788 << 21) | Math.abs(value);
        }

        private static void writeCode(Buffer buffer, int code, int length) {
            // Codewords go out most significant bit first, one bit at a time, because Buffer packs
            // each write from its low bit.
            for (int bit = length - 1; bit >= 0; bit--) buffer.write((code >>> bit) & 1, 1);
        }

        /** Assigns codewords to lengths in entry order, as Vorbis decoders do. */
        private static int[] codewords(int[] lengths) {
            // marker[length] holds the next free codeword of each length. Lengths must form a
            // prefix code of at most 32 bits.
            long[] marker = new long[33];
            int[] codes = new int[lengths.length];
            for (int i = 0; i < lengths.length; i++) {
                int length = lengths[i];
                long entry = marker[length];
                codes[i] = (int) entry;
                for (int j = length; j > 0; j--) {
                    if ((marker[j] & 1) != 0) {
                        marker[j] = j == 1 ? marker[1] + 1 : marker[j - 1] << 1;
                        break;
                    }
                    marker[j]++;
                }
                for (int j = length + 1; j < 33; j++) {
                    if ((marker[j] >>> 1) == entry) {
                        entry = marker[j];
                        marker[j] = marker[j - 1] << 1;
                    } else {
                        break;
                    }
                }
            }
            return codes;
        }

        private static void huffmanLengths(double[] weights, int[] lengths) {
            int count = weights.length;
            // Leaves are 0..count-1 and internal nodes follow; the root is the last node created,
            // next - 1.
            int[] parent = new int[2 * count - 1];
            double[] weight = Arrays.copyOf(weights, 2 * count - 1);
            PriorityQueue<Integer> queue = new PriorityQueue<>((a, b) -> Double.compare(weight[a], weight[b]));
            for (int i = 0; i < count; i++) queue.add(i);
            int next = count;
            while (queue.size() > 1) {
                int a = queue.poll();
                int b = queue.poll();
                weight[next] = weight[a] + weight[b];
                parent[a] = next;
                parent[b] = next;
                queue.add(next++);
            }
            for (int i = 0; i < count; i++) {
                int depth = 0;
                for (int node = i; node != next - 1; node = parent[node]) depth++;
                lengths[i] = depth;
            }
        }

        private static Buffer headerStart(int type) {
            Buffer buffer = new Buffer();
            buffer.writeinit();
            buffer.write(type, 8);
            for (byte b : "vorbis".getBytes(StandardCharsets.US_ASCII)) buffer.write(b, 8);
            return buffer;
        }

        private static byte[] bytes(Buffer buffer) {
            // The backing array can be longer than what was written.
            return Arrays.copyOf(buffer.buffer(), buffer.bytes());
        }

        private static Packet packet(byte[] data, long number, long granule, boolean last, boolean first) {
            Packet packet = new Packet();
            packet.packet_base = data;
            packet.packet = 0;
            packet.bytes = data.length;
            // Only the identification header is flagged as beginning of stream, and only the last
            // audio packet as end.
            packet.b_o_s = first ? 1 : 0;
            packet.e_o_s = last ? 1 : 0;
            packet.granulepos = granule;
            packet.packetno = number;
            return packet;
        }

        private static void flush(StreamState stream, Page page, OutputStream output) throws IOException {
            while (stream.flush(page) != 0) writePage(page, output);
        }

        private static void writePage(Page page, OutputStream output) throws IOException {
            output.write(page.header_base, page.header, page.header_len);
            output.write(page.body_base, page.body, page.body_len);
        }
    }
}
