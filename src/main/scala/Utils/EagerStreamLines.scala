package Utils

import scala.io._;

/** @param fs file as InputStream
   * @param enc encoding
   *	maker: functor T, default is String
   *	@return Iterable[T] */
class EagerStreamLines[+T](fs: java.io.InputStream, enc: String="UTF8", maker:(String=>T)={(x:String)=>x.asInstanceOf[T]}) extends Iterable[T]{
    def iterator: Iterator[T]={
        new Iterator[T]{
            // Every iterator wraps the same fs, so only one pass over the data is possible.
            val bufferedSource = Source.fromInputStream(fs, enc); 
            val lines=bufferedSource.getLines
            def next={
                val ret=maker(lines.next())
                // Closes right after the last line, so a full pass frees fs.
                if(!hasNext){
                    bufferedSource.close
                }//if
                ret
            }//def
            
            def hasNext={
                lines.hasNext
            }//def
        }//new
    }//def
}//class
