package Utils

import scala.io._;

/** @param fn filename, will use GZIPInputStream if filename ends with ".gz"
   * @param enc encoding
   *	maker: functor T, default is String
   *	@return Iterable[T] */
class EagerFileLines[+T](fn: String, enc: String="UTF8", maker:(String=>T)={(x:String)=>x.asInstanceOf[T]}) extends Iterable[T]{
    private var cachedBufferedSource:BufferedSource=null;
    def iterator: Iterator[T]={
        // Each new iterator closes the source of the previous one, so only the latest iterator can
        // still be read.
        if(cachedBufferedSource!=null){
            cachedBufferedSource.close
        }//if
        new Iterator[T]{
            val bufferedSource = Source.fromInputStream(
                if(fn.matches("^.*\\.gz$")){
                    new java.util.zip.GZIPInputStream( new java.io.FileInputStream(fn))
                }else{
                    new java.io.FileInputStream(fn)
                }, enc); 
            cachedBufferedSource=bufferedSource;
            
            val lines=bufferedSource.getLines
            def next={
                maker(lines.next())
            }//def
            
            def hasNext={
                val hn=lines.hasNext
                if(!hn){
                    bufferedSource.close
                }//if
                hn
            }//def
        }//new
    }//def
    
    /**
     * Needed when iteration stops before hasNext reports the end.
     */
    def close={
        if(cachedBufferedSource!=null){
            cachedBufferedSource.close
        }//if
    }//def
}//class
