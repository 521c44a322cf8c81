/*
 * Reads an FLV stream in order from an InputStream. It checks the signature, creates audio and
 * video streams in an AVFormatContext, then turns each tag into an AVPacket with timestamps and
 * codec parameters. Every read or skip goes through ReadComplete or DoFullSkip, which keep
 * nConsumed as the absolute byte position. Tag ends and the header's data offset are computed
 * against that position, so the stream must arrive positioned at the first FLV byte and must not
 * be read elsewhere. Callers run flv_read_header once, then flv_read_packet repeatedly. Read
 * failures set bstop and closeParserInputStream sets m_bstop; either one ends the packet loop.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;

public class FlvDecoder {
    /**
     * Source of all bytes. closeParserInputStream sets it to null, which makes both read loops
     * exit at once and makes EOFIs report true.
     */
    InputStream m_is;
    /**
     * Filled by flv_probe with five bytes: the signature, the version byte and the flags byte.
     * Index 4 holds the stream flags that flv_read_header uses.
     */
    byte[] header;
    /**
     * Total bytes read or skipped so far, which is the current offset from the start of the
     * stream. After the 5-byte probe and the 4-byte offset field it is 9.
     */
    int nConsumed = 0;
    /**
     * Set when a read hits end of stream or an IOException, or when a skip throws. It is checked
     * through EOFIs after each tag header.
     */
    boolean bstop = false;

    public FlvDecoder(InputStream is) {
        this.m_is = is;
        // Only the close flag is reset here; bstop starts false from its initializer.
        m_bstop = false;
    }

    /**
     * Skips exactly count bytes unless the stream stalls. InputStream.skip may skip fewer, so the
     * method loops, subtracting the progress each time, and stops early when a call skips nothing
     * or throws. A count of zero or below skips nothing and returns 0. Returns the bytes actually
     * skipped, which are also added to nConsumed.
     */
    long DoFullSkip(long count) {
        long nTotalskipped = 0, nActualskipped = 0;
        while (count > 0 && m_is != null) {
            try {
                nActualskipped = m_is.skip(count);
            } catch (IOException e) {
                MyDebug.e(e);
                bstop = true;
                break;
            }
            if (nActualskipped <= 0) break;
            count -= nActualskipped;
            nConsumed += nActualskipped;
            nTotalskipped += nActualskipped;
        }
        return nTotalskipped;
    }

    /**
     * Reads until length bytes have arrived at buf starting at offset, since a single read may
     * return fewer. Returns the count actually read, which is short only when the stream ended or
     * failed; both cases set bstop. Partial reads still count toward nConsumed.
     */
    int ReadComplete(byte[] buf, int offset, int length) {
        int nReadSofar = 0;
        int nRead;
        while (length > 0 && m_is != null) {
            try {
                nRead = m_is.read(buf, offset + nReadSofar, length);
                if (nRead < 0) { bstop = true; break; }
                nReadSofar += nRead;
                length -= nRead;
            } catch (IOException e) {
                MyDebug.e(e);
                bstop = true;
                break;
            }
        }
        nConsumed += nReadSofar;
        return nReadSofar;
    }

    /**
     * Reads the first five bytes and returns one of three results. It returns -1 if fewer arrive,
     * and 0 if the bytes do not start with the ASCII letters F, L, V followed by a version byte
     * below 5. Otherwise it returns 1. The bytes stay in header for flv_read_header.
     */
    public int flv_probe() {
        int res = 1;
        header = new byte[6];
        int nRead = this.ReadComplete(header, 0, 5);
        if (nRead < 5) res = -1;
        else {
            if ((char) header[0] != 'F'
                    || (char) header[1] != 'L'
                    || (char) header[2] != 'V'
                    || header[3] >= 0x5) {
                res = 0;
            }
        }
        return res;
    }


    /**
     * Builds an unsigned big-endian 32-bit value. The first byte is widened to long before the
     * 24-bit shift, so a top byte of 0x80 or more does not make the result negative. Bytes 00 00
     * 00 09 give 9. An index past the array end is logged and yields 0.
     */
    long get_be32(byte[] buf, int offset) {
        long result;
        try {
            result = ((long) (buf[offset + 0] & 0xFF) << 24)
                    | ((buf[offset + 1] & 0xFF) << 16)
                    | ((buf[offset + 2] & 0xFF) << 8)
                    | (buf[offset + 3] & 0xFF);
        } catch (Exception e) {
            MyDebug.e(e);
            result = 0;
        }
        return result;
    }

    /**
     * Builds an unsigned big-endian 24-bit value from 0 to 16777215; bytes 00 03 E8 give 1000.
     * Out-of-range indices yield 0.
     */
    int get_be24(byte[] buf, int offset) {
        int result;
        try {
            result = ((buf[offset + 0] & 0xFF) << 16)
                    | ((buf[offset + 1] & 0xFF) << 8)
                    | (buf[offset + 2] & 0xFF);
        } catch (Exception e) {
            MyDebug.e(e);
            result = 0;
        }
        return result;
    }

    /**
     * Uses the probed flags to create the video stream (argument 0) and the audio stream (argument
     * 1). It then reads the 4-byte header length, skips forward to it, and reads and discards one
     * packet. Returns -1 only when stream creation fails; otherwise it returns 0, even if the
     * probe failed or the stream ended.
     */
    public int flv_read_header(AVFormatContext ctx) {
        int res = -1;
        MyDebug.i("Flvdec", " In flv_read_header() function.....");
        if (header == null) {
            flv_probe();
        }

        int flags = header[4];
        long offset;
        byte[] offsetBuf = new byte[4];
        /* no streams flagged: assume both audio and video */
        if (flags == 0) {
            flags = 5;
            MyDebug.i("flvdecoder", "Broken FLV file, which says no streams present, this might fail\n");
        }

        if (((flags & FLVconsts.FLV_HEADER_FLAG_HASVIDEO) != 0) && (create_stream(ctx, 0) == null)) {
            return res;
        }

        if (((flags & FLVconsts.FLV_HEADER_FLAG_HASAUDIO) != 0) && (create_stream(ctx, 1) == null)) {
            return res;
        }

        ReadComplete(offsetBuf, 0, 4);
        offset = this.get_be32(offsetBuf, 0);
        MyDebug.i("flvdec", "offsetseek: [" + offset + "] this.nConsumed: [" + nConsumed + "]");
        // The offset counts from the start of the file, so subtracting the bytes already consumed
        // gives the gap. With the standard 9-byte header, 9 - 9 skips nothing. A smaller offset is
        // ignored because DoFullSkip does nothing for counts at or below zero.
        long n = DoFullSkip(offset - nConsumed);
        MyDebug.i("flvdec", "Skipped byte are [" + n + "]");
        ctx.start_time = 0;
        AVPacket pkt = new AVPacket();
        try {
            // The packet read here is thrown away. The first tag is therefore consumed before any
            // caller asks for packets, for example an AAC or H.264 configuration tag that fills
            // extradata and returns -222.
            flv_read_packet(ctx, pkt);
        } catch (IOException e) {
            MyDebug.e(e);
        }

        res = 0;
        return res;
    }


    /**
     * Asks the context for a new stream and gives it a millisecond time base with 32-bit
     * timestamps. Returns null if the context could not create one.
     */
    AVStream create_stream(AVFormatContext ctx, int is_audio) {
        MyDebug.i("Flvdec", "In create_stream()");
        AVStream st = ((ctx).av_new_stream(is_audio));
        if (st == null) {
            MyDebug.i("AVStream st ", " is become NULL");
            return null;
        }
        st.av_set_pts_info(32, 1, 1000);    /* 32 bits, milliseconds */
        return st;
    }

    /**
     * Close flag, set only by closeParserInputStream and tested at the top of each flv_read_packet
     * iteration; it is separate from bstop.
     */
    private boolean m_bstop;

    /**
     * True once a read failed or ended, or once the stream was detached.
     */
    boolean EOFIs() {
        return bstop || this.m_is == null;
    }


    /**
     * Loops over tags until it finds an audio or video tag with payload. Empty tags, video info
     * frames, metadata and unknown types are skipped by jumping to the tag end. It then sets codec
     * parameters on the matching stream, handles the extra header bytes of H.264 and AAC, and
     * reads the rest of the body into pkt. Returns the number of body bytes read, or -1 at end of
     * stream or when no body bytes arrive. It returns -222 after a codec configuration tag, which
     * fills extradata instead of pkt.
     */
    public int flv_read_packet(AVFormatContext ctx, AVPacket pkt) throws IOException {
        int ret, i, type, size, flags, is_audio;
        long next;
        long dts, pts = -1;
        AVStream st = null;
        FLVContext flv = ctx.priv_data;
        byte[] btemp;
        // Scratch buffer for tag headers and single flag bytes; each use overwrites it.
        btemp = new byte[256];
        size = -1;
        flags = 0;
        is_audio = 0;

        for (; ; ) {
            if (m_bstop) {

                return -1;
            }
            this.DoFullSkip(4); /* size of previous packet */
            // Tag header: the type, a 24-bit body size, a 24-bit timestamp, and one extension byte
            // placed above the timestamp as bits 24-31.
            this.ReadComplete(btemp, 0, 8);
            type = btemp[0];

            size = this.get_be24(btemp, 1); /* size of packet */
            // Timestamp bytes 00 03 E8 with extension 00 give a dts of 1000 ms.
            dts = this.get_be24(btemp, 4);
            dts |= (btemp[7] << 24);
            // Checked only after the reads, because a failure inside them merely sets bstop and
            // leaves stale bytes in btemp.
            if (EOFIs()) {
                return -1;
            }
            this.DoFullSkip(3); /* stream id, always 0 */
            flags = 0;

            if (size == 0)
                continue;

            // Absolute position of the end of this tag's body, taken after the 11 tag-header
            // bytes. Any later skip can reach it with next - nConsumed, however many body bytes
            // were read.
            next = size + nConsumed;

            if (type == FLVconsts.FLV_TAG_TYPE_AUDIO) { /* audio tag */
                is_audio = 1;
                this.ReadComplete(btemp, 0, 1);
                flags = btemp[0];
                size--;
            } else if (type == FLVconsts.FLV_TAG_TYPE_VIDEO) { /* video tag */
                is_audio = 0;
                this.ReadComplete(btemp, 0, 1);
                flags = btemp[0];
                size--;
                // Such frames produce no packet and are skipped to the tag end.
                if ((flags & FLVconsts.FLV_VIDEO_FRAMETYPE_MASK) == 0x50) { /* video info / command frame */
                    this.DoFullSkip(next - nConsumed);
                    continue;
                }
            } else {
                // flv_read_metabody does not read anything, so the skip below still covers the
                // whole metadata body.
                if (type == FLVconsts.FLV_TAG_TYPE_META && size > 18)
                    this.flv_read_metabody(ctx, next);
                else
                    MyDebug.i("AV_ERROR", "skipping flv packet: type " + type + ", size :" + size + "flags " + flags + "\n");
                this.DoFullSkip(next - nConsumed);
                continue;
            }
            /* skip empty data packets */
            if (size == 0)
                continue;

            /* now find stream */
            for (i = 0; i < ctx.nbStreams; i++) {
                st = ctx.m_streams[i];

                // The first stream whose codec_type equals is_audio (1 for audio, 0 for video) is
                // used.
                if ((st.codec_type == is_audio))
                    break;
            }


            // When no stream matches, for example audio arriving when the header flagged only
            // video, one is created here.
            if (i == ctx.nbStreams) {
                MyDebug.i("AV_LOG_ERROR", "invlaid stream \n");
                st = this.create_stream(ctx, is_audio);
            }

            break;
        }

        if (is_audio != 0) {
            // Audio parameters are derived from the tag's flag byte only while one of them is
            // still unset, so the first audio tag fixes them.
            if (st.codec.channels == 0 || st.codec.sample_rate == 0 || st.codec.bits_per_coded_sample == 0) {
                MyDebug.i("AVCODEC-", "audioflags:" + flags + "flaGS(int&0xFF):" + (flags & 0xFF));
                st.codec.channels = (flags & FLVconsts.FLV_AUDIO_CHANNEL_MASK) == FLVconsts.FLV_STEREO ? 2 : 1;
                // The rate index shifts 44100 up, then down by three. Index 2 gives 44100 << 2 >>
                // 3 = 22050, index 3 gives 44100, and index 0 gives 5512.
                st.codec.sample_rate =
                        (44100 << ((flags & FLVconsts.FLV_AUDIO_SAMPLERATE_MASK) >> FLVconsts.FLV_AUDIO_SAMPLERATE_OFFSET) >> 3);
                st.codec.bits_per_coded_sample = (flags & FLVconsts.FLV_AUDIO_SAMPLESIZE_MASK) != 0 ? 16 : 8;

                MyDebug.i("AVLOG" ,"channels: [" +  st.codec.channels + "]  st.codec.sample_rate: ["+ st.codec.sample_rate + "] st.codec.bits_per_coded_sample: [" + st.codec.bits_per_coded_sample + "]");
            }

            // The codec is chosen once, from the codec id bits of the first audio tag.
            if (st.codec.codec_id == 0) {
                this.flv_set_audio_codec(ctx, st, flags & FLVconsts.FLV_AUDIO_CODECID_MASK);
            }
        } else {
            // The video codec step either consumes body bytes itself (one for VP6) or reserves
            // them for later reading (three for H.264). It returns that count so size keeps
            // matching the unread body.
            size -= this.flv_set_video_codec(ctx, st, flags & FLVconsts.FLV_VIDEO_CODECID_MASK);
        }

        /* H.264 (7) or AAC (160) */
        if ((st.codec.codec_id == 7)
                || (st.codec.codec_id == 160)) {
            // packet type byte: 0 means the packet carries the codec configuration
            this.ReadComplete(btemp, 0, 1);
            int packetType = btemp[0];
            size--;

            if ((st.codec.codec_id == 7)) {
                this.ReadComplete(btemp, 0, 3);
                // Sign-extends the 24-bit composition time offset by subtracting 2^23 and XOR-ing
                // the top nine bits. This maps 0x000028 to 40 and 0xFFFFFF to -1, so in the first
                // case pts = dts + 40.
                long cts = (this.get_be24(btemp, 0) - (1 << 23)) ^ 0xff800000;
                pts = dts + cts;

                if (cts < 0)
                {
                    // wrong_dts lives in the context's shared FLVContext. Once any negative offset
                    // is seen, every later H.264 packet gets dts -1 and pts alone carries the
                    // time.
                    flv.wrong_dts = 1;
                    MyDebug.i(" AV_LOG_WARNING", "negative cts, previous timestamps might be wrong\n");
                }
                if (flv.wrong_dts != 0)
                    dts = -1;
            }
            // Packet type 0 is codec configuration: the remaining body becomes extradata and no
            // media packet is produced.
            if (packetType == 0) {
                MyDebug.i("AVCODEC(AAC)", "typel == 0");
                ret = this.flv_get_extradata(ctx, st, size);
                if (ret < 0) {
                    return ret;
                }
                if (st.codec.codec_id == 160) {
                    FLV_AudioConfigParser cfg = new FLV_AudioConfigParser();
                    MyDebug.i("", "  st.codec.extradata_size [" + st.codec.extradata_size + "]");
                    MyDebug.i("", " st.codec.extradata.length [" + st.codec.extradata.length + "]");
                    // Parses the AAC configuration in extradata. The resulting index, channels and
                    // rate are also copied into MyMediaEngine's static fields for use outside this
                    // decoder.
                    cfg.ff_mpeg4audio_get_config(cfg, st.codec.extradata, st.codec.extradata_size);

                    st.codec.channels = cfg.channels;

                    st.codec.sample_rate = cfg.sample_rate;
                    {
                        MyMediaEngine.samplingFrequencyIndex = cfg.sampling_index;
                        MyMediaEngine.channel_configuration = st.codec.channels;
                        MyMediaEngine.Stream_Sampling_Rate = st.codec.sample_rate;
                    }
                    MyDebug.i("Extadata Decode", "[" + st.codec.channels + "]");
                    MyDebug.i("Extadata Decode", "[" + st.codec.sample_rate + "]");
                }
                MyDebug.i("AVCODEC(AAC)", "return -222");
                // -222 is neither -1 nor positive, so GetNextPkt treats it as a packet without
                // data and reads on.
                return -222;
            }
        }

        // size now counts only media bytes; a short read sets pkt.size to what actually arrived.
        ret = this.av_get_packet(pkt, size);
        if (ret <= 0) {
            ret = -1;
        } else {
            pkt.size = ret;
            pkt.dts = dts;
            // Without a composition offset, as with audio and non-H.264 video, pts equals dts.
            pkt.pts = pts == -1 ? dts : pts;
            pkt.stream_index = st.index;
            /* audio packets and video key frames */
            if (is_audio != 0 || ((flags & FLVconsts.FLV_VIDEO_FRAMETYPE_MASK) == FLVconsts.FLV_FRAME_KEY))
                pkt.flags |= FLVconsts.PKT_FLAG_KEY;
        }
        return ret;
    }

    /**
     * Allocates a fresh buffer of exactly size bytes and fills it. A negative size, which can
     * occur when a tag was too short for the bytes subtracted from it, returns -1.
     */
    private int av_get_packet(AVPacket pkt, int size) {
        if (size < 0) {
            return -1;
        }
        pkt.buf = new byte[size];
        return ReadComplete(pkt.buf, 0, size);
    }

    private void flv_read_metabody(AVFormatContext ctx, long next) {
        // metadata is not parsed
    }

    int flv_get_extradata(AVFormatContext ctx, AVStream st, int size) {

        if (size < 0) {
            MyDebug.i("In flv_get_extradata() ", "size < 0  so return -1");
            return -1;
        }

        st.codec.extradata = null;

        // The buffer is larger than the data by the padding constant. extradata_size records only
        // the real length, and only that many bytes are read.
        st.codec.extradata = new byte[size + FLVconsts.FF_INPUT_BUFFER_PADDING_SIZE];

        if (null == st.codec.extradata) {
            MyDebug.i("In flv_get_extradata() ", "null == st.codec.extradata  so return -1");
            return -1;
        }
        st.codec.extradata_size = size;
        this.get_buffer(st.codec.extradata, st.codec.extradata_size);

        MyDebug.i("In flv_get_extradata() ", " st.codec.extradata_size = [" + st.codec.extradata_size + "]");
        return 0;
    }

    /**
     * Maps the FLV audio codec id to a numeric codec id. PCM variants pick the id by sample size,
     * and Speex also forces 16000 Hz.
     */
    void flv_set_audio_codec(AVFormatContext ctx,
                             AVStream astream, int flv_codecid) {
        AVCodec acodec = astream.codec;
        switch (flv_codecid) {
            case FLVconsts.FLV_CODECID_PCM: // PCM
                acodec.codec_id = acodec.bits_per_coded_sample == 8 ? 192 : 224;
                break;
            case FLVconsts.FLV_CODECID_ADPCM: // ADPCM
                acodec.codec_id = 208;
                break;
            case FLVconsts.FLV_CODECID_MP3: // MP3
                acodec.codec_id = 32;
                break;
            case FLVconsts.FLV_CODECID_PCM_LE: // PCM little endian
                acodec.codec_id = acodec.bits_per_coded_sample == 8 ? 192 : 240;
                break;
            // Falls through into the next case, so both Nellymoser ids get codec 96, and only this
            // one also fixes the rate at 8000 Hz.
            case FLVconsts.FLV_CODECID_NELLYMOSER_8KHZ_MONO: // Nellymoser 8 kHz mono
                acodec.sample_rate = 8000;
            case FLVconsts.FLV_CODECID_NELLYMOSER: // Nellymoser
                acodec.codec_id = 96;
                break;
            case FLVconsts.FLV_CODECID_AAC: // AAC
                acodec.codec_id = 160;
                break;
            case FLVconsts.FLV_CODECID_SPEEX: // Speex
                acodec.codec_id = 176;
                acodec.sample_rate = 16000;
                break;
            default:
                MyDebug.i("AVCODEC_ERROR", "Unsupported audio codec " + (flv_codecid >> 4) + "\n");
        }
        MyDebug.i("AVCODEC", "flv_codecid: " + flv_codecid);
    }

    /**
     * Sets the video codec id and returns how many body bytes the caller must drop from size: 1
     * for VP6 and VP6 alpha, 3 for H.264, and 0 otherwise.
     */
    int flv_set_video_codec(AVFormatContext s, AVStream vstream, int flv_codecid) {
        AVCodec vcodec = vstream.codec;
        switch (flv_codecid) {
            case FLVconsts.FLV_CODECID_H263: // H.263
                vcodec.codec_id = 8;
                break;
            case FLVconsts.FLV_CODECID_SCREEN: // screen video
                vcodec.codec_id = 9;
                break;
            // Falls through to the alpha case. Both read the one-byte VP6 header into a
            // one-element extradata, which is allocated again only when its size differs from 1.
            case FLVconsts.FLV_CODECID_VP6: // VP6
                vcodec.codec_id = 10;
            case FLVconsts.FLV_CODECID_VP6A: // VP6 with alpha
                if (flv_codecid == FLVconsts.FLV_CODECID_VP6A)
                    vcodec.codec_id = 5;
                if (vcodec.extradata_size != 1) {
                    vcodec.extradata_size = 1;
                    vcodec.extradata = new byte[1];
                }
                byte[] btemp = new byte[2];
                this.ReadComplete(btemp, 0, 1);
                vcodec.extradata[0] = btemp[0];
                return 1; // 1 byte body size adjustment for flv_read_packet()
            case FLVconsts.FLV_CODECID_H264: // H.264
                vcodec.codec_id = 7;
                return 3; // not 4, reading packet type will consume one byte
            default:
                MyDebug.i("AVCODEC_ERROR", "Unsupported video codec" + flv_codecid + " \n");
        }
        return 0;
    }

    /**
     * Reads exactly toReadlen bytes from the start of buffer, leaving any padding after them
     * untouched.
     */
    void get_buffer(byte[] buffer, int toReadlen) {
        this.ReadComplete(buffer, 0, toReadlen);
    }

    /**
     * Detaches the stream without closing it, so further reads stop at once and the next
     * flv_read_packet iteration returns -1.
     */
    public void closeParserInputStream() {
        this.m_is = null;
        m_bstop = true;
    }
}
