package com.lz.sdk.voip.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;

/**
 * Base class for decoders that work line by line and atom by atom.
 * <p>
 * This class defines the decodeBufferPrefix, decodeBufferSuffix,
 * decodeLinePrefix and decodeLineSuffix methods which subclasses can override
 * to capture these "events".
 * 
 */
public abstract class BlockDecoder {
    /**
     * Returns the number of bytes in one atom.
     */
    protected abstract int getBytesPerAtom();
    /**
     * Returns the maximal number of bytes that are decoded from
     * one line.
     */
    protected abstract int getBytesPerLine();

    /**
     * Reads bytes from an input stream.
     * @param is the input stream
     * @param b  the array for storing the bytes read
     * @param offset the position in b to store the first byte at
     * @param len the maximal number of bytes to read
     * @return the number of bytes actually read or -1 if end of stream
     * @exception IOException If an I/O error has occurred.
     * 
     */
    protected int readBytes(InputStream is,byte[] b,int offset,int len)
           throws IOException {
        int i,c;

        // Reads one byte per call. It returns -1 only when nothing was read; a stream ending
        // mid-block gives the short count.
        for(i=0;i<len;i++) {
            c=is.read();
            if(c==-1) return i==0?-1:i;
            b[i+offset]=(byte)c;
        }
        return len;
    }
    
    
    /** 
     * Decodes the contents of the input stream into the output stream
     * until decodeAtom signals the end of data.
     * @param is the input stream
     * @param outStream the output stream
     * @exception IOException If an I/O error has occurred.
     */
    public void decodeBuffer(InputStream is,OutputStream outStream) throws
                    IOException
    {
        int        totalBytesWritten=0;
        // Wrapped so subclasses can read ahead and unread. The single-argument PushbackInputStream
        // holds only one pushed-back byte.
        PushbackInputStream inStream = new PushbackInputStream(is);
        decodeBufferPrefix(inStream,outStream);

        try {
            // The loop ends only through EndOfDataException. Any other IOException propagates and
            // skips decodeBufferSuffix.
            while(true) {
                int length=decodeLinePrefix(inStream,outStream);

                int i=0;
                // The strict < keeps the last atom for the branch below. With 4 bytes per atom and
                // length 10, atoms start at 0 and 4, then a 2-byte atom follows. With length 8,
                // the second atom is a full one.
                while( (i+getBytesPerAtom())<length )
                {
                    decodeAtom(inStream, outStream, getBytesPerAtom());
                    totalBytesWritten += getBytesPerAtom();
                    i=i+getBytesPerAtom();
                }

                // A line length of 0 falls through to a zero-length decodeAtom call.
                if( (i+getBytesPerAtom())==length )
                {
                    decodeAtom(inStream, outStream, getBytesPerAtom());
                    totalBytesWritten += getBytesPerAtom();
                }
                else {
                    decodeAtom(inStream,outStream,length-i);
                    totalBytesWritten += length-i;
                }

                decodeLineSuffix(inStream,outStream);
            }
        } catch (EndOfDataException e) {
            decodeBufferSuffix(inStream,outStream);
        }
    }
    
    /**
     * Called before decoding starts.  Default behavior do nothing, overide
     * this to define custom behavior.
     * @param aStream the input stream
     * @param bs the output stream
     */
    protected void decodeBufferPrefix(PushbackInputStream aStream,OutputStream bs)
    {}

    /**
     * Called after the end of data.  Default behavior do nothing, overide
     * this to define custom behavior.
     * @param aStream the input stream
     * @param bs the output stream
     */
    protected void decodeBufferSuffix(PushbackInputStream aStream,OutputStream bs)
    {}
    
    /**
     * Returns the number of bytes to decode from the next line. Called by
     * decodeBuffer; by default this is getBytesPerLine().
     * @param aStream the input stream
     * @param bs the output stream
     * @return the number of bytes in the line
     */
    protected int decodeLinePrefix(PushbackInputStream aStream,OutputStream bs)
    {
        // Subclasses return the actual count for the line they just read a prefix from.
        return getBytesPerLine();
    }

    /**
     * Called after each line.  Default behavior do nothing.
     * @param aStream the input stream
     * @param bs the output stream
     */
    protected void decodeLineSuffix(PushbackInputStream aStream,OutputStream bs)
    {}
    
    /**
     * Decodes one atom of the given number of bytes into the output stream.
     * The default implementation signals the end of data.
     * @param aStream the input stream
     * @param bs the output stream
     * @param length the number of bytes in the atom
     * @exception IOException if an I/O error occurs
     */
    protected void decodeAtom(PushbackInputStream aStream,OutputStream bs, int length)
        throws IOException
    {
        // The default ends decoding on the first atom. A subclass that does not override this
        // produces empty output.
        throw new EndOfDataException();
    }    
    
    /**
     * Decodes the input stream into the output stream and return the
     * output stream as an array of bytes.
     */
    public byte[] decodeBuffer(InputStream is) throws IOException {
        ByteArrayOutputStream    outStream=new ByteArrayOutputStream();
        decodeBuffer(is,outStream);
        return outStream.toByteArray();
    }

    /**
     * Decodes the string.  Just wrap it as a stream and pass it
     * to an InputStream version of decodeBuffer().
     * @param inputString the input string
     * @return the decoded bytes
     * @exception IOException if an I/O error occurs
     */
    public byte[] decodeBuffer(String inputString) throws IOException {
        // This String.getBytes form keeps only the low 8 bits of each char. Input must be ASCII or
        // Latin-1 to survive intact.
        byte[] inputBuffer = new byte[inputString.length()];
        inputString.getBytes(0,inputString.length(),inputBuffer,0);

        ByteArrayInputStream inStream = new ByteArrayInputStream(inputBuffer);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        decodeBuffer(inStream,outStream);

        return outStream.toByteArray();
    }

    /**
     * Returns a ByteBuffer containing the decoded results.
     */
    public ByteBuffer decodeBufferToByteBuffer(InputStream is) throws IOException {
        // ByteBuffer.wrap shares the decoded array rather than copying it.
        return ByteBuffer.wrap(decodeBuffer(is));
    }

    /**
     * Returns the decoded bytes of the string in a ByteBuffer.
     */
    public ByteBuffer decodeBufferToByteBuffer(String inputString) throws IOException {
        return ByteBuffer.wrap(decodeBuffer(inputString));
    }
}
