/*
 * Forwards every DataInput read to a wrapped DataInput, so subclasses override only the reads they
 * need to change. Being abstract, it is used only through a subclass. Each forwarding method calls
 * the delegate directly, so overriding one method does not affect the others; for example,
 * overriding readInt does not change what readFully returns.
 */
package wrapper.io;

import java.io.DataInput;
import java.io.IOException;

public abstract class FilterDataInput implements DataInput {
    /**
     * Protected so subclasses can read the underlying source directly. A null delegate fails with
     * NullPointerException at the first read.
     */
    protected final DataInput delegate;

    public FilterDataInput(final DataInput dataInput) {
        delegate = dataInput;
    }

    @Override
    public boolean readBoolean() throws IOException {
        return delegate.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
        return delegate.readByte();
    }

    @Override
    public char readChar() throws IOException {
        return delegate.readChar();
    }

    @Override
    public double readDouble() throws IOException {
        return delegate.readDouble();
    }

    @Override
    public float readFloat() throws IOException {
        return delegate.readFloat();
    }

    @Override
    public void readFully(byte[] bytes) throws IOException {
        // Under the DataInput contract, this fills the whole array or throws EOFException.
        delegate.readFully(bytes);
    }

    @Override
    public void readFully(byte[] bytes, int offset, int length) throws IOException {
        delegate.readFully(bytes, offset, length);
    }

    @Override
    public int readInt() throws IOException {
        return delegate.readInt();
    }

    @Override
    public String readLine() throws IOException {
        return delegate.readLine();
    }

    @Override
    public long readLong() throws IOException {
        return delegate.readLong();
    }

    @Override
    public short readShort() throws IOException {
        return delegate.readShort();
    }

    @Override
    public String readUTF() throws IOException {
        return delegate.readUTF();
    }

    @Override
    public int readUnsignedByte() throws IOException {
        return delegate.readUnsignedByte();
    }

    @Override
    public int readUnsignedShort() throws IOException {
        return delegate.readUnsignedShort();
    }

    @Override
    public int skipBytes(int count) throws IOException {
        // May skip fewer than count bytes; the return value is the number actually skipped.
        return delegate.skipBytes(count);
    }
}
