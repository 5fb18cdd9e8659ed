package com.lz.sdk.voip.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Base class for encoders that work line by line and atom by atom.
 * <p>
 * This class defines the encodeBufferPrefix, encodeBufferSuffix,
 * encodeLinePrefix and encodeLineSuffix methods which subclasses can override
 * to capture these "events".
 * 
 */
public abstract class BlockEncoder {
    /**
     * Returns the number of bytes in one atom.
     */
    protected abstract int getBytesPerAtom();
    /**
     * Returns the maximal number of bytes that can be encoded on
     * one output line.
     */
    protected abstract int getBytesPerLine();
    /**
     * Encode bufferPrefix.  By default wraps the output stream in
     * a PrintStream used by encodeLineSuffix.
     * @param aStream the output stream
     */
    protected void encodeBufferPrefix(OutputStream aStream)
    {
        // A new PrintStream is made per encode call. encodeLineSuffix writes through it, so an
        // override that skips this leaves printStream null or pointing at an earlier stream.
        printStream = new PrintStream(aStream);
    }
    
    /**
     * Encode the suffix of a buffer.  Default behavior do nothing.
     * @param aStream the output stream
     */
    protected void encodeBufferSuffix(OutputStream aStream)
    {}
    /**
     * Encode the prefix of a line.  Default behavior do nothing.
     * @param aStream the output stream
     * @param length the number of bytes in the line
     */
    protected void encodeLinePrefix(OutputStream aStream, int length)
    {}
    
    /**
     * Encode the suffix of a line.   A line termination is added.
     * @param aStream the output stream
     */
    protected void encodeLineSuffix(OutputStream aStream)
    {
        // println writes the platform line separator, so the encoded text differs between systems.
        printStream.println();
    }
    
    /**
     * Encode the bytes into the outStream. Called for each atom of a line.
     * @param outStream the output stream
     * @param data the data to encode
     * @param offset where to start encoding from
     * @param length how many bytes to encode
     * @exception IOException If an I/O error occurs.
     */
    protected abstract void encodeAtom(OutputStream outStream, byte[] data, 
                                       int offset, int length)
        throws IOException;

    /* Returns the remaining bytes, reusing the backing array when it holds exactly those bytes */
    private byte[] getBytes(ByteBuffer bb) {
        // Returns the buffer's backing array itself only when it spans exactly the remaining
        // bytes, meaning position 0 and limit equal to capacity. Either path leaves the buffer
        // fully consumed.
        byte[] bytes = null;
        if(bb.hasArray()) {
            byte[] tmp = bb.array();
            if(tmp.length == bb.capacity() && tmp.length == bb.remaining()){
                bytes = tmp;
                ((Buffer) bb).position(bb.limit());
            }    
        }
        if(bytes == null){
            bytes = new byte[bb.remaining()];
            bb.get(bytes);
        }
        return bytes;
    }    
    
    protected PrintStream printStream;
    /**
     * Reads bytes from an input stream.
     * @param is the input stream
     * @param b  the array for storing the bytes read
     * @return the number of bytes actually read, 0 at end of stream
     * @exception IOException If an I/O error has occurred.
     * 
     */
    protected int readBlock(InputStream is, byte[] b) throws IOException {
        // Stops only at end of stream. A short count therefore means the input is exhausted, and 0
        // means nothing was left.
        int i,c;

        for(i=0;i<b.length;i++) {
            c=is.read();
            if(c==-1) return i;
            b[i]=(byte)c;
        }
        return b.length;
    }

    /**
     * Encodes all the bytes from a ByteBuffer
     */
    public String encode(ByteBuffer buffer) {
        return encode(getBytes(buffer));
    }

    /**
    * Encodes the bytes and returns the result as an ISO 8859-1 string.
    */
    public String encode(byte[] bytes) {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        ByteArrayInputStream instream = new ByteArrayInputStream(bytes);
        try{
            encode(instream,outstream);
            // ISO 8859-1 maps each output byte to exactly one char.
            return outstream.toString("8859_1");
        }catch(Exception ex){
            // Checked failures surface as an unchecked Error, and the original exception is not
            // attached.
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    /**
     * Encode the bytes in inStream, and write the encoded bytes to
     * outStream. No line suffix follows the last, short line.
     * @param inStream the input stream
     * @param outStream the output stream
     * @exception IOException if an I/O error occurs
     */
    public void encode(InputStream inStream,OutputStream outStream)
            throws IOException
    {
        int j;
        int numBytes;
        // One buffer is reused for every line. Bytes past numBytes in a short final line are
        // leftovers from the previous line.
        byte[] tmpbuffer = new byte[getBytesPerLine()];

        encodeBufferPrefix(outStream);

        while(true){
            numBytes = readBlock(inStream, tmpbuffer);
            // Empty input writes only the buffer prefix and suffix, with no line.
            if(numBytes==0) break;

            encodeLinePrefix(outStream, numBytes);

            // With 57 bytes per line and 3 per atom, a 43-byte last line gives 14 full atoms and
            // one 1-byte atom.
            for(j=0;j<numBytes;j+=getBytesPerAtom()){

                if( (j+getBytesPerAtom()) <= numBytes){
                    encodeAtom(outStream, tmpbuffer, j, getBytesPerAtom());
                }
                else{
                    encodeAtom(outStream, tmpbuffer, j, (numBytes)-j);
                }

            }
            // The break comes before the suffix, so a short last line gets none. When the input
            // length is an exact multiple of the line size, the final full line still gets a
            // suffix, and the next read of 0 ends the loop.
            if(numBytes<getBytesPerLine()) break;
            encodeLineSuffix(outStream);
        }
        encodeBufferSuffix(outStream);
    }

    public void encode(ByteBuffer buffer, OutputStream aStream) 
	    throws IOException 
    {
	encode(getBytes(buffer), aStream);
    }

    public void encode(byte[] bytes, OutputStream outStream)
    	    throws IOException
    {
	encode(new ByteArrayInputStream(bytes), outStream);
    }

    public String encodeBuffer(ByteBuffer buffer) {
        return encodeBuffer(getBytes(buffer));
    }


    /**
    * Encodes the bytes, ending every line with a line suffix,
    * and returns the result as a string.
    */
    public String encodeBuffer(byte[] bytes) {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        ByteArrayInputStream instream = new ByteArrayInputStream(bytes);
        try{
            encodeBuffer(instream,outstream);
        }catch(Exception ex){
            throw new Error("CharacterEncoder.encodeBuffer internal error");
        }
        // Converted with the platform default charset, unlike encode, which uses ISO 8859-1.
        return outstream.toString();
    }

    /**
     * Encode the bytes in inStream, and write the encoded bytes to
     * outStream. Every line, including the last, gets a line suffix.
     * @param inStream the input stream
     * @param outStream the output stream
     * @exception IOException if an I/O error occurs
     */
    public void encodeBuffer(InputStream inStream,OutputStream outStream)
            throws IOException
    {
        int j;
        int numBytes;
        byte[] tmpbuffer = new byte[getBytesPerLine()];

        encodeBufferPrefix(outStream);

        while(true){
            numBytes = readBlock(inStream, tmpbuffer);
            if(numBytes==0) break;

            encodeLinePrefix(outStream, numBytes);

            for(j=0;j<numBytes;j+=getBytesPerAtom()){

                if( (j+getBytesPerAtom()) <= numBytes){
                    encodeAtom(outStream, tmpbuffer, j, getBytesPerAtom());
                }
                else{
                    encodeAtom(outStream, tmpbuffer, j, (numBytes)-j);
                }

            }
            // The suffix is written before the length check, so every line, including a short last
            // one, is terminated.
            encodeLineSuffix(outStream);
            if(numBytes<getBytesPerLine()) break;
        }
        encodeBufferSuffix(outStream);
    }

    public void encodeBuffer(ByteBuffer buffer, OutputStream aStream) 
	    throws IOException 
    {
        encodeBuffer(getBytes(buffer), aStream);
    }

    public void encodeBuffer(byte[] bytes, OutputStream outStream) 
	    throws IOException
    {
	encodeBuffer(new ByteArrayInputStream(bytes), outStream);
    }


}
